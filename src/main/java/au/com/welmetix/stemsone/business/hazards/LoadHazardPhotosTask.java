/*
 * Builds, off the UI thread, a list of file paths for a hazard's photos, downloading any photo
 * that exists only on the server. When finished, it hands the list to an optional listener.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.welmetix.stemsone.services.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class LoadHazardPhotosTask extends AsyncTask<LoadHazardPhotosTask.LoadHazardPhotosTaskParams, Void, List<String>> {

    private AsyncTaskListener<List<String>> listener;
    public void setListener(AsyncTaskListener<List<String>> listener){
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(LoadHazardPhotosTaskParams... loadHazardPhotosTaskParams) {
        List<String> ret = new ArrayList<>();
        if(loadHazardPhotosTaskParams == null || loadHazardPhotosTaskParams.length == 0){
            return ret;
        }
        Context context = loadHazardPhotosTaskParams[0].context;
        Hazard hazard = loadHazardPhotosTaskParams[0].hazard;
        HazardManager hazardManager = new HazardManager(context);
        if(hazard == null || context == null){
            return ret;
        }
        for(HazardPhoto photo : hazard.getPhotos()){
            if(!TextUtils.isEmpty(photo.getLocalPath())){
                ret.add(photo.getLocalPath());
            } else if(!TextUtils.isEmpty(photo.getServerPath())){
                ret.add(hazardManager.downloadPhoto(photo));
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(List<String> results) {
        if(listener != null){
            listener.onCompleted(results, true, null);
        }
    }

    /**
     * Carries the context and hazard into doInBackground; build it with make.
     */
    public static class LoadHazardPhotosTaskParams {
        private Context context;
        private Hazard hazard;

        public static LoadHazardPhotosTaskParams make(Context context, Hazard hazard){
            LoadHazardPhotosTaskParams loadHazardPhotosTaskParams = new LoadHazardPhotosTaskParams();
            loadHazardPhotosTaskParams.context = context;
            loadHazardPhotosTaskParams.hazard = hazard;
            return loadHazardPhotosTaskParams;
        }
    }
}
