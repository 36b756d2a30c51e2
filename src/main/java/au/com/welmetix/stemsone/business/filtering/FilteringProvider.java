package au.com.welmetix.stemsone.business.filtering;

import java.util.List;

/**
 * Interface for any object that wants to provide filtering functionality.
 */
public interface FilteringProvider<T, U extends DataFilter>
{
    List<T> filter(final List<T> items, final U filter);
}
