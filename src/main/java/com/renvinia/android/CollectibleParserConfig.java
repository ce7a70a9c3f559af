package com.renvinia.android;

import com.j256.ormlite.dao.Dao;

/**
 * Which collectible class an import creates, and its DAO.
 */
public class CollectibleParserConfig<T>
{
	private final Class<T> mClazz;
	private final Dao<T, Integer> mDao;

	public CollectibleParserConfig(Class<T> clazz, Dao<T, Integer> dao)
	{
		mClazz = clazz;
		mDao = dao;
	}

	public Class<T> getClazz()
	{
		return mClazz;
	}

	public Dao<T, Integer> getDao()
	{
		return mDao;
	}
}
