package com.renvinia.android;

/**
 * One look-up table of an import: its list tag (e.g. "genres"), element tag ("genre") and the
 * look-up item class the elements become.
 */
public class LookUpItemParserConfig
{
	public final String mainTagName;
	public final String subTagName;
	public final Class<?> clazz;

	public LookUpItemParserConfig(String mainTagName, String subTagName, Class<?> clazz)
	{
		this.mainTagName = mainTagName;
		this.subTagName = subTagName;
		this.clazz = clazz;
	}

	public String getMainTagName()
	{
		return mainTagName;
	}

	public String getSubTagName()
	{
		return subTagName;
	}

	public Class<?> getClazz()
	{
		return clazz;
	}
}
