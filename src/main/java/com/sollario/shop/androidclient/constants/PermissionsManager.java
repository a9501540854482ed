/*
 * Reports which runtime permissions the app still lacks and supplies fixed permission groups to
 * ask for. One instance is built lazily through the holder class. init must be called with a
 * Context before lackPermissions or isLackPermissions reaches a check, because both pass mContext
 * to ContextCompat.checkSelfPermission. The static request* methods build a new array on each call
 * and never touch the instance.
 */
package com.sollario.shop.androidclient.constants;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
	public static final int REQUEST_CODE = 0x9999;
	private Context mContext;
	
	private PermissionsManager(){
	}
	
	/**
	 * The holder class is initialized on the first getInstance call, and class initialization runs
	 * only once, so concurrent first calls still receive the same instance.
	 */
	private static class Holder{
		private static PermissionsManager instance = new PermissionsManager();
	}
	
	public static PermissionsManager getInstance(){
		return Holder.instance;
	}
	
	public void init(Context context){
		// Keeps the application context rather than the context passed in, so the singleton does
		// not hold on to an Activity.
		this.mContext = context.getApplicationContext();
	}
	
	public String[] lackPermissions(String... permissions){
		List<String> permissionList = new ArrayList<>();
		if(permissions!=null && permissions.length>0){
			// Below API 23 permissions are granted at install time, so no check runs and the
			// returned array is empty.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				for (String permission : permissions) {
					if(PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(mContext, permission)){
						permissionList.add(permission);
					}
				}
			}
			// Both branches return the permissions found denied, as a new array; null or empty
			// input gives an empty array.
			return permissionList.toArray(new String[permissionList.size()]);
		}else {
			return permissionList.toArray(new String[permissionList.size()]);
		}
	}
	
	/**
	 * Unlike lackPermissions, this has no SDK version test and stops at the first denied
	 * permission it finds.
	 */
	public boolean isLackPermissions(String... permissions){
		if(permissions == null || permissions.length <= 0){
			return false;
		}
		for (String permission : permissions) {
			if(isLackPermission(permission)){
				return true;
			}
		}
		return false;
	}
	
	private boolean isLackPermission(String permission){
		// A null or empty permission name counts as not lacking, so it can never make
		// isLackPermissions return true.
		if(TextUtils.isEmpty(permission)){
			return false;
		}
		
		if(PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(mContext, permission)){
			return true;
		}
		return false;
	}


	/**
	 * Besides the two location permissions, the group also holds both storage permissions and
	 * phone-state.
	 */
	public static String[] requestLocationPermissions() {
		return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
				,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
	}

	public static String[] requestCameraPermissions() {
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
	}


	public static String[] requestCallPhonePermission() {
		return new String[]{Manifest.permission.CALL_PHONE};
	}

	public static String[] requestAudioPermission() {
		return new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
	}

	public static String[] requestWriteContacts() {
		return new String[]{Manifest.permission.WRITE_CONTACTS};
	}

	public static String[] requestVolume() {
		return new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS};
	}

	public static String[] requestWriteStorage() {
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}
}
