/*
 * Concrete plot note type that adds nothing to PlotNoteBase.
 */
package com.renvinia.android.entity;

public class PlotNote extends PlotNoteBase
{
}
