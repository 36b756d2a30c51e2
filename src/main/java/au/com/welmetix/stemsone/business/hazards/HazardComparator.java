package au.com.welmetix.stemsone.business.hazards;

import java.util.Comparator;

public class HazardComparator implements Comparator<Hazard>
{
    // compares hazards by serverId if they are both non-zero,
    // by date if they are both zero; otherwise the zero serverId sorts first
    @Override
    public int compare(Hazard h1, Hazard h2)
    {
        if ( h1.getServerId() == 0 && h2.getServerId() == 0 )
            return compareDate( h1, h2 );
        else if ( h1.getServerId() == 0 )
            return -1;
        else if ( h2.getServerId() == 0 )
            return 1;
        else
            return compareServerId( h1, h2 );
    }

    /**
     * Newest first: the later date returns -1, so it sorts ahead.
     */
    @SuppressWarnings("WeakerAccess")
    private int compareDate( Hazard first, Hazard second)
    {
        if ( first.getDate() > second.getDate() )
            return -1;
        else if ( first.getDate() < second.getDate() )
            return 1;
        else
            return 0;
    }

    /**
     * Highest server id first. This is used only when both ids are non-zero.
     */
    private int compareServerId( Hazard first, Hazard second)
    {
        if ( first.getServerId() > second.getServerId() )
            return -1;
        else if ( first.getServerId() < second.getServerId() )
            return 1;
        else
            return 0;
    }
}
