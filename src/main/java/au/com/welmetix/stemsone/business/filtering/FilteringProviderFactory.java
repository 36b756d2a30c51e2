/*
 * Hands out filtering providers: each call to getHazardProvider builds a new
 * HazardFilteringProvider bound to the given Context and exposes it only through the
 * FilteringProvider interface.
 */
package au.com.welmetix.stemsone.business.filtering;

import android.content.Context;

import au.com.welmetix.stemsone.business.hazards.Hazard;
import au.com.welmetix.stemsone.business.hazards.HazardFilter;
import au.com.welmetix.stemsone.business.hazards.HazardFilteringProvider;

/**
 * Class is responsible for creating filtering providers for different objects
 */

public final class FilteringProviderFactory
{
    public static FilteringProvider<Hazard, HazardFilter> getHazardProvider(Context context)
    {
        return new HazardFilteringProvider(context);
    }
}
