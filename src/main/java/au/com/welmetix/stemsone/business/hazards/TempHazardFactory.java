/*
 * Builds fixed, in-memory hazard categories for a company: four HazardTypes and thirty-seven
 * HazardSubTypes, each stamped with the companyId passed in. The two lists are linked only by id,
 * because each subtype's typeId holds the id of one of the types, 1 to 4. getTypes leaves every
 * type's subTypes list empty, so callers must join the lists by typeId. Each call creates new
 * objects, so changes to a returned list or item do not reach later calls.
 */
package au.com.welmetix.stemsone.business.hazards;

import java.util.ArrayList;
import java.util.List;

public class TempHazardFactory {
    /**
     * Returns the types in id order 1 to 4, all with the given companyId. No subtypes are attached
     * here; match the getSubTypes results on typeId to fill them.
     */
    public static List<HazardType> getTypes(int companyId) {

        List<HazardType> hazardTypes = new ArrayList<>();

        // The same variable is reused for each new object, so each add must happen before it is
        // reassigned or that type would be dropped.
        HazardType type = new HazardType();
        type.setCompanyId(companyId);
        type.setType("Community");
        type.setId(1);
        hazardTypes.add(type);

        type = new HazardType();
        type.setCompanyId(companyId);
        type.setType("Environmental");
        type.setId(2);
        hazardTypes.add(type);

        type = new HazardType();
        type.setCompanyId(companyId);
        type.setType("General");
        type.setId(3);
        hazardTypes.add(type);

        type = new HazardType();
        type.setCompanyId(companyId);
        type.setType("Health");
        type.setId(4);
        hazardTypes.add(type);

        // The list always has exactly four entries, so a lookup by id 1 to 4 finds a type for any
        // companyId.
        return hazardTypes;
    }

    /**
     * Returns all subtypes as one flat list grouped by typeId. Ids run 1 to 37 across the whole
     * list rather than restarting for each type, so a subtype id identifies it without its typeId.
     */
    public static List<HazardSubType> getSubTypes(int companyId) {

        // Filled in type order: type 1 gets ids 1 to 6, type 2 gets 7 to 17, type 3 gets 18 to 33
        // and type 4 gets 34 to 37, giving 6 + 11 + 16 + 4 = 37 entries. Within each group the
        // names are in alphabetical order, so id order and name order agree inside a type.
        List<HazardSubType> subTypes = new ArrayList<>();

        // subtypes for hazard type ID 1
        HazardSubType subType = new HazardSubType();
        // Every subtype gets the same companyId as the types from getTypes called with the same
        // argument, so the two lists only match when both calls use one companyId.
        subType.setCompanyId(companyId);
        subType.setTypeId(1);
        subType.setId(1);
        subType.setSubType("Complaint");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(1);
        subType.setId(2);
        subType.setSubType("Cultural");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(1);
        subType.setId(3);
        subType.setSubType("Damage");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(1);
        subType.setId(4);
        // Dust also appears under type 2 as id 10. Names repeat across types, so look subtypes up
        // by id, not by name.
        subType.setSubType("Dust");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(1);
        subType.setId(5);
        subType.setSubType("Odour");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(1);
        subType.setId(6);
        // Last entry for type 1; the next group starts at id 7, continuing the count instead of
        // resetting it.
        subType.setSubType("Other");
        subTypes.add(subType);

        // subtypes for hazard type ID 2
        subType = new HazardSubType();
        // Ids are set by hand, not taken from list position, so a new subtype needs an unused id,
        // such as 38, to keep ids unique.
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(7);
        subType.setSubType("Biological");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(8);
        // The second Dust entry: id 10 under type 2, separate from id 4 under type 1.
        subType.setSubType("Dust");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(9);
        subType.setSubType("Explosion");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(10);
        subType.setSubType("Fauna");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(11);
        subType.setSubType("Fire");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(12);
        subType.setSubType("Gravity");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(13);
        subType.setSubType("Oil/Chemical/Spill");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(14);
        // Types 1 and 2 each have an Other entry, with ids 6 and 14 respectively.
        subType.setSubType("Other");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(15);
        subType.setSubType("Vegetation");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(16);
        subType.setSubType("Waste");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(2);
        subType.setId(17);
        subType.setSubType("Water Discharge");
        subTypes.add(subType);

        // subtypes for hazard type ID 3
        subType = new HazardSubType();
        // Type 3 is the largest group, with sixteen entries, ids 18 to 33.
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(18);
        subType.setSubType("Barricading/Signage");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(19);
        subType.setSubType("Behavioural");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(20);
        subType.setSubType("Compressed Air");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(21);
        // Reuses the name of id 3 under type 1, here as id 21 under type 3.
        subType.setSubType("Damage");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(22);
        subType.setSubType("Electrical");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(23);
        subType.setSubType("Ground Conditions");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(24);
        subType.setSubType("Guarding");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(25);
        subType.setSubType("Housekeeping");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(26);
        subType.setSubType("Incorrect PPE");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(27);
        subType.setSubType("Noise");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(28);
        subType.setSubType("Plant and Equipment");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(29);
        subType.setSubType("Slips/Trips/Falls");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(30);
        subType.setSubType("Unsecured Objects");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(31);
        subType.setSubType("Unspecified");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(32);
        subType.setSubType("Vehicles");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(3);
        subType.setId(33);
        subType.setSubType("Work Practices");
        subTypes.add(subType);

        // subtypes for hazard type ID 4
        subType = new HazardSubType();
        // Type 4 closes the list with ids 34 to 37.
        subType.setCompanyId(companyId);
        subType.setTypeId(4);
        subType.setId(34);
        // Shares its name with the Health type (id 4) from getTypes; the two are different objects
        // in different lists.
        subType.setSubType("Health");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(4);
        subType.setId(35);
        subType.setSubType("Hygiene");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(4);
        subType.setId(36);
        subType.setSubType("Radiation");
        subTypes.add(subType);

        subType = new HazardSubType();
        subType.setCompanyId(companyId);
        subType.setTypeId(4);
        subType.setId(37);
        subType.setSubType("Vibration");
        subTypes.add(subType);

        // The returned list holds 37 items, and each item's index equals its id minus 1, because
        // ids were assigned in insertion order starting at 1.
        return subTypes;
    }
}
