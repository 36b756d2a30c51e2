/*
 * Decides whether a hazard may be edited by comparing its approval status with the approved and
 * rejected strings that ApprovalStatuses resolves from the Context.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.content.Context;

import au.com.welmetix.stemsone.business.ApprovalStatuses;
import au.com.welmetix.stemsone.business.session.ISessionContext;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.utils.Strings;

public class HazardLogic {

    private Context context;
    private ISessionContext sessionContext;

    public HazardLogic(Context context){
        this(context, SessionContext.load(context));
    }

    public HazardLogic(Context context, ISessionContext sessionContext){
        this.context = context;
        this.sessionContext = sessionContext;
    }

    public boolean canEdit(Hazard h){
        if (h==null)
            return false;
        // Returns true only for a non-empty status that equals, case-sensitively, the approved or
        // the rejected status. A null hazard, an empty status or any other status gives false.
        String approvalStatus = h.getApprovalStatus();
        if (Strings.isEmpty(approvalStatus))
            return false;

        boolean approved = approvalStatus.equals(ApprovalStatuses.getApprovedStatus(context));
        boolean rejected = approvalStatus.equals(ApprovalStatuses.getRejectedStatus(context));

        return  approved || rejected;
    }
}
