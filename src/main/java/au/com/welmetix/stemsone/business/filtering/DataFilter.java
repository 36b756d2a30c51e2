package au.com.welmetix.stemsone.business.filtering;

/**
 * Interface for any object that will be used to provide filter information
 */
public interface DataFilter
{
    boolean isEmpty();
    void clear();
}
