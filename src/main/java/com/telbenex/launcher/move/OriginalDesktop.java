package com.telbenex.launcher.move;

/**
 * The column names of another launcher's favorites table that differ between launchers; {@link ItemColumnIndices}
 * looks its columns up by them.
 */
public interface OriginalDesktop {

    String getAppWidgetProviderColumnName();

    String getScreenColumn();

    /** An extra column to read, or null for none. */
    String getFirstExtraColumnName();

    /** A second extra column to read, or null for none. */
    String getSecondExtraColumnName();
}
