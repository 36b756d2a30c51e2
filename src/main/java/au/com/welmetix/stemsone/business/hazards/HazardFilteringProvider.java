/*
 * Applies a HazardFilter to an in-memory list of hazards and keeps only those that pass every set
 * criterion. Each criterion runs as a separate pass that collects the passing hazards and then
 * replaces the working list with them, so later passes see only the survivors. Status matching
 * uses HazardStatuses, built once from the Context, to turn known status ids into names.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.content.Context;

import au.com.welmetix.stemsone.business.filtering.FilteringProvider;
import au.com.welmetix.stemsone.utils.Lists;
import au.com.welmetix.stemsone.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class HazardFilteringProvider implements FilteringProvider<Hazard, HazardFilter> {

    private HazardStatuses statusMgr;

    public HazardFilteringProvider(Context context){
        this.statusMgr = new HazardStatuses(context);
    }

    @Override
    public List<Hazard> filter(List<Hazard> data, HazardFilter filter) {

        // A null list gives a new empty list. A null or empty filter returns the input list
        // itself, not a copy, so a caller that changes the result changes its input.
        List<Hazard> filtered = new ArrayList<>();
        if (data==null)
            return filtered;
        if (filter==null || filter.isEmpty())
            return data;

        // Works on a copy, so the narrowing passes never change the caller's list.
        filtered.addAll(data);

        String keywordFilter = filter.getKeywordFilter();
        if (!Strings.isEmpty(keywordFilter)){
            // removeList collects the hazards that match and are kept; every pass below uses it
            // the same way.
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){
                String title = h.getTitle();
                String description = h.getDescription();
                // Matches a case-insensitive substring of the title or the description, and a null
                // or empty field never matches. With keyword "Spill", a title "Oil spill on floor"
                // is kept.
                if ((!Strings.isEmpty(title) && title.toLowerCase().contains(keywordFilter.toLowerCase())) ||
                        !Strings.isEmpty(description) && description.toLowerCase().contains(keywordFilter.toLowerCase())){
                    removeList.add(h);
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }

        String approvalFilter = filter.getApprovalFilter();
        if (!Strings.isEmpty(approvalFilter)){
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){
                String status = h.getApprovalStatus();
                // Compares the whole string case-insensitively, so a filter of "approved" matches
                // "Approved".
                if (!Strings.isEmpty(status) && approvalFilter.toLowerCase().equals(status.toLowerCase())){
                    removeList.add(h);
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }

        long startDate = filter.getStartDate();
        if (startDate > -1){
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){
                long date = h.getDate();
                // Both bounds are inclusive, and a negative bound skips its pass. With start 100
                // and end 200, dates 100 and 200 are kept and dates 99 and 201 are dropped.
                if (startDate <= date){
                    removeList.add(h);
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }

        long endDate = filter.getEndDate();
        if (endDate > -1){
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){
                long date = h.getDate();
                if (endDate >= date){
                    removeList.add(h);
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }

        int typeId = filter.getTypeId();
        // Only positive ids narrow the list; 0 and -1 skip this pass, and the subtype pass below
        // works the same way.
        if (typeId > 0){
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){
                if (typeId == h.getTypeId()){
                    removeList.add(h);
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }

        int subTypeId = filter.getSubTypeId();
        if (subTypeId > 0){
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){
                if (subTypeId == h.getSubTypeId()){
                    removeList.add(h);
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }

        List<String> statuses = filter.getStatuses();
        if (!Lists.isEmpty(statuses)){
            List<Hazard> removeList = new ArrayList<>();
            for (Hazard h : filtered){

                int statusId = h.getStatusId();
                String status = h.getStatus();

                // A hazard passes when its status string is in the list, compared
                // case-sensitively.
                if (!Strings.isEmpty(status) && statuses.contains(status)) {
                    removeList.add(h);
                    continue;
                }

                // Otherwise a positive status id is mapped to one of four names. An id that
                // matches none of them leaves statusName null, and the hazard is dropped.
                if (statusId > 0){
                    String statusName = null;
                    if (statusId == statusMgr.getEliminatedStatusId()){
                        statusName = statusMgr.getEliminatedStatusName();
                    }else if (statusId == statusMgr.getControlPendingStatusId()){
                        statusName = statusMgr.getControlPendingStatusName();
                    }else if (statusId == statusMgr.getControlledStatusId()){
                        statusName = statusMgr.getControlledStatusName();
                    }else if (statusId == statusMgr.getNoControlsStatusId()){
                        statusName = statusMgr.getNoControlsStatusName();
                    }
                    if (!Strings.isEmpty(statusName) && statuses.contains(statusName)){
                        removeList.add(h);
                    }
                }
            }
            filtered.clear();
            filtered.addAll(removeList);
        }
        return filtered;
    }
}
