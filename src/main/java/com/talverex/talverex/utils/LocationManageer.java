/*
 * Wraps the AMap location client as a lazily created singleton that reports the device's city. The
 * constructor sets high-accuracy mode and registers this object as the listener. startLocation
 * applies the cache and latest-fix options and starts the client, and each fix writes the city
 * into TalveRexApplication and pushes it to the home fragment.
 */
package com.talverex.talverex.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talverex.talverex.TalveRexApplication;

public class LocationManageer implements AMapLocationListener {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private static LocationManageer manageer;

    private LocationManageer( Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
    }

    /**
     * Only the first call's context builds the client; later calls return the cached instance and
     * ignore their argument until stopLocation clears it.
     */
    public static LocationManageer newInstant(Context context){
        if(manageer==null){
            manageer = new LocationManageer(context);
        }
        return manageer;
    }

    public void startLocation(){
        initOption();
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    private void initOption(){
        //设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocationLatest(true);

    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if(loc!=null){
            TalveRexApplication.locationCity = loc.getCity();
            TalveRexApplication.getHomeFragment().changeCity(loc.getCity());
        }
    }

    /**
     * Clears the client and the singleton, so an old reference must not be started again; the next
     * newInstant call builds a fresh instance.
     */
    public void stopLocation(){
        locationClient.onDestroy();
        locationClient = null;
        locationOption = null;
        manageer = null;
    }

}
