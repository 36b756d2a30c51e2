/*
 * Links the stored session, the local user, role and settings stores, and the remote user API.
 * Methods that reach the server first call ensureSession and then reload SessionContext, because
 * ensureSession saves any refreshed tokens to storage. The session's sub is the key for the local
 * user row, its role rows and its settings. Profile pictures are cached as local files. A sync
 * keeps the cached path while the server URL is unchanged, getUserImage downloads a picture on
 * demand, and updatePhoto uploads a chosen image and then copies it locally.
 */
package au.com.welmetix.stemsone.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.auth.User;
import au.com.welmetix.stemsone.business.auth.UserCompany;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.business.users.UserPhoto;
import au.com.welmetix.stemsone.business.users.UserSettings;
import au.com.welmetix.stemsone.config.StemsAccountsConfig;
import au.com.welmetix.stemsone.data.access.UserDataAccess;
import au.com.welmetix.stemsone.data.access.UserRoleDataAccess;
import au.com.welmetix.stemsone.data.access.UserSettingsDataAccess;
import au.com.welmetix.stemsone.data.apis.UserApi;
import au.com.welmetix.stemsone.data.entities.UserEntity;
import au.com.welmetix.stemsone.data.entities.UserRoleEntity;
import au.com.welmetix.stemsone.data.http.HttpResponse;
import au.com.welmetix.stemsone.data.http.PagedResult;
import au.com.welmetix.stemsone.utils.BitmapUtils;
import au.com.welmetix.stemsone.utils.FileUtils;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UserManager extends StatefulManager {
    private Context context;
    private UserDataAccess da;
    private UserRoleDataAccess userRoleDa;
    private UserSettingsDataAccess userSettingsDa;
    private StemsAccountsConfig stemsAccountsConfig;
    private UserApi api;

    /**
     * The store objects come from their static get factories for this context, while a fresh
     * UserApi is built for each manager.
     */
    public UserManager(Context context) {
        this.context = context;
        this.da = UserDataAccess.get(context);
        this.userSettingsDa = UserSettingsDataAccess.get(context);
        this.userRoleDa = UserRoleDataAccess.get(context);
        this.api = new UserApi(context);
        this.stemsAccountsConfig = StemsAccountsConfig.get(context);
    }

    /**
     * Reads roles from the local store only. The ensureSession result is ignored, so stored roles
     * are returned even when the refresh fails.
     */
    public List<CompanyRole> getUserCompanies(int userId) {
        this.ensureSession(context);

        List<UserRoleEntity> userRoleEntities = userRoleDa.getRoles(userId);
        List<CompanyRole> userCompanies = new ArrayList<>();

        for (UserRoleEntity entity : userRoleEntities) {
            CompanyRole companyRole = CompanyRole.fromEntity(entity);

            userCompanies.add(companyRole);
        }

        return userCompanies;
    }

    /**
     * On an API error an empty list is returned, never null, so callers need not null-check the
     * result.
     */
    public List<UserCompany> searchUserCompanies(String value){
        List<UserCompany> data = new ArrayList<>();
        UserApi api = new UserApi(this.context);

        this.ensureSession(context);

        PagedResult<UserCompany> r = api.searchCurrentUserCompanies(value);

        if(!r.isError())
            data = r.getItems();

        return data;
    }

    public SyncResult syncCurrentUser() {
        this.ensureSession(this.context);

        // Reloaded after ensureSession so the check below sees any refreshed tokens it saved.
        SessionContext session = SessionContext.load(context);

        if (session == null || !session.isValid()){
            return SyncResult.make(true, context.getString(R.string.invalid_session), null);
        }

        HttpResponse<User> r = this.api.getCurrentUser();

        if (r == null || r.isError()){
            // A null response still counts as an error, but its message is null.
            return SyncResult.make(true, r == null ? null : r.getError(), null);
        }

        User user = r.getData();
        // The existing row is read before it is overwritten so that its cached picture path can be
        // carried over.
        UserEntity entity = this.da.get(session.getSub());

        if (user == null){
            return SyncResult.make(true, context.getString(R.string.generic_error_message), null);
        }else {
            UserEntity e = user.toEntity();

            if (entity != null) {
                String pictureUrl = entity.getPictureUrl();

                // For example, old URL "a.jpg" and server URL "a.jpg" keep the cached file path.
                // If the server sends "b.jpg", or the old URL is empty, the old path is not
                // copied, so a later getUserImage call can download the picture again.
                if (!TextUtils.isEmpty(pictureUrl) && pictureUrl.equals(user.getPictureUrl())) {
                    e.setLocalPictureUrl(entity.getLocalPictureUrl());
                }
            }

            this.da.save(e);

            return SyncResult.make(false, null, null);
        }
    }

    /**
     * Builds the user from local storage only, with no session refresh or network call. Returns
     * null when there is no session or no local row for sub.
     */
    public User getCurrentUser(){
        SessionContext session = SessionContext.load(this.context);
        User user = null;

        if (session != null && session.hasSession()){
            UserEntity e = this.da.get(session.getSub());

            if (e == null){
                return user;
            }

            List<UserRoleEntity> es = userRoleDa.getRoles(session.getSub());

            user = User.fromEntity(e);

            List<CompanyRole> companies = new ArrayList<>();

            for(UserRoleEntity ue : es) {
                CompanyRole companyRole = CompanyRole.fromEntity(ue);

                companies.add(companyRole);
            }

            user.setRoles(companies);
        }

        return user;
    }

    /**
     * Prefers the cached local file. Otherwise it downloads the server picture into the app files
     * directory and saves the new local path on the user, so the next call reads from disk. Any
     * exception is logged, and whatever photo was obtained is returned, possibly null.
     */
    public Bitmap getUserImage(User user){
        Utils.Log("UserManager.getUserImage called");

        Bitmap photo = null;

        if (user == null){
            return photo;
        }

        String localUrl = user.getLocalPictureUrl();
        String serverUrl = user.getPictureUrl();

        try {
            if(!TextUtils.isEmpty(localUrl)){
                Utils.Log("UserManager.getUserImage: opening local file: %s", localUrl);
                Utils.Log("UserManager.getUserImage: serverUrl: %s", serverUrl);
                photo = BitmapUtils.getPhoto(localUrl, true);
            }else if (!TextUtils.isEmpty(serverUrl)){
                String fileName = FileUtils.makeUserPictureFileName(user.getId());

                File file = new File(this.context.getFilesDir(),fileName);

                Utils.Log("UserManager.getUserImage: downloading and saving file: %s", file.getAbsolutePath());

                serverUrl = String.format("%s",serverUrl);
                URL url = new URL(serverUrl);
                photo = FileUtils.saveBitmap(url.openStream(), file, true);

                // The path is set before saving so that the stored row points at the file just
                // written.
                user.setLocalPictureUrl(file.getAbsolutePath());

                this.da.save(user.toEntity());
            }
        }
        catch (Exception e){
            Utils.LogError(e);
        }

        return photo;
    }

    /**
     * The server must accept the upload before anything local changes. Only then is the chosen
     * image copied into the files directory and the server URL and avatar flag stored.
     */
    public OperationResult updatePhoto(Uri uri) {

        this.ensureSession(this.context);

        SessionContext session = SessionContext.load(this.context);

        if (session == null || !session.isValid()){
            return OperationResult.make(true, this.context.getString(R.string.invalid_session));
        }

        HttpResponse<UserPhoto> r = this.api.updatePhoto(uri);

        UserPhoto userPhoto;

        if (r == null){
            return OperationResult.make(true, context.getString(R.string.generic_error_message));
        }

        if (r.isError()){
            return  OperationResult.make(true, r.getError());
        }

        userPhoto = r.getData();

        if (userPhoto == null){
            return  OperationResult.make(true, context.getString(R.string.generic_error_message));
        }

        UserEntity e = this.da.get(session.getSub());

        // With no local row there is nothing to update, but the upload succeeded, so success is
        // reported without caching the file.
        if (e == null){
            return OperationResult.make(false, null);
        }

        // Uses the same naming helper as the download path in getUserImage, here keyed by the
        // session sub.
        String fileName = FileUtils.makeUserPictureFileName(session.getSub());
        File file = new File(this.context.getFilesDir(),fileName);

        FileUtils.saveToLocalPath(this.context, uri, file);

        e.setLocalPictureUrl(file.getAbsolutePath());
        e.setPictureAvatar(userPhoto.isAvatar());
        e.setPictureUrl(userPhoto.getUrl());

        this.da.save(e);

        return OperationResult.make(false, null);
    }

    /**
     * Settings are stored per user and per company. null means either no session or no company
     * context selected.
     */
    public UserSettings getSettings(){
        SessionContext session = SessionContext.load(this.context);

        if (!session.hasSession()){
            return null;
        }

        CompanyRole companyRole = session.getCompanyContext();

        if (companyRole == null){
            return null;
        }

        return userSettingsDa.get(session.getSub(), companyRole.getCompanyId());
    }

    /**
     * A null argument is ignored rather than passed to the store.
     */
    public void saveSettings(UserSettings settings){
        if (settings == null){
            return;
        }

        userSettingsDa.save(settings);
    }
}
