/*
 * Declares the commands a camera protocol offers. Nearly every command gives its result
 * asynchronously through the DisposableObserver passed last, and the observer's type parameter is
 * the type of the result. Most setters take their value as a String and answer with a Boolean.
 * getMenuActiveCacheStatus and getThumbnailUri are the only methods that return a value directly.
 */
package com.pelveren.android.corebase.unifiedlink.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelveren.android.base.net.XHttp;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.CommandState;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.List;
import java.util.Map;

import unnamed.StorageSpaceInfo;

/**
 * The commands a camera protocol offers. Callers reach them through UnifiedLink.proxy(), which
 * wraps the last parameter declared as DisposableObserver so the command cache follows each
 * completed command; results and errors arrive on that observer.
 */
public interface IProtocol {
    /**
     * Hands the protocol the HTTP client its requests go through.
     */
    void setupNetClient(XHttp client);

    /**
     * Returns at once instead of through an observer, so UnifiedLink.proxy() has no observer here
     * to wrap.
     */
    List<CommandState> getMenuActiveCacheStatus();

    /**
     * Like getMenuActiveCacheStatus, returns directly rather than through an observer.
     */
    String getThumbnailUri(String targetFilePath);

    void copyFile(String path, DisposableObserver<Boolean> observer);

    void deleteAllFile(DisposableObserver<Boolean> observer);

    /**
     * Has the same result as the String[] overload below; one takes a list of paths and the other
     * an array.
     */
    void deleteFile(List<String> deletePathList, DisposableObserver<Boolean> observer);

    void deleteFile(String[] deletePath, DisposableObserver<Boolean> observer);

    void formatMemoryCard(String option, DisposableObserver<Boolean> observer);

    void getBattery(DisposableObserver<Integer> observer);

    /**
     * Emits the directory names as an array.
     */
    void getDirList(DisposableObserver<String[]> observer);

    void getExternalCardState(DisposableObserver<Integer> observer);

    void getFileCopyProgress(DisposableObserver<Integer> observer);

    void getFileCopyState(DisposableObserver<Boolean> observer);

    void getFileCountByDir(String dirType, DisposableObserver<Integer> observer);

    /**
     * Unlike getImage and getThumbnail, which take the same two parameters, this one emits a File.
     */
    void getFileInfo(String targetType, String targetFile, DisposableObserver<File> observer);

    /**
     * Several target types go in one call, and one combined list of FileInfo comes back.
     */
    void getFileListByDir(String[] targetTypes, DisposableObserver<List<FileInfo>> observer);

    void getImage(String targetType, String targetFile, DisposableObserver<Bitmap> observer);

    /**
     * Emits its result as a map from Integer keys to URL strings.
     */
    void getLiveStreamUrl(DisposableObserver<Map<Integer, String>> observer);

    void getMenuActiveStatus(DisposableObserver<List<CommandState>> observer);

    void getMenuList(DisposableObserver<List<Command>> observer);

    /**
     * Takes a pwd like initConnection and reconnectWiFi, and emits its result as a single String.
     */
    void getOnlineOriginalRMCInfo(String pwd, DisposableObserver<String> observer);

    void getPhotoResolution(DisposableObserver<Command> observer);

    void getRecordableTimeRemaining(DisposableObserver<Integer> observer);

    void getRecordingResolution(DisposableObserver<Command> observer);

    void getRecordingState(DisposableObserver<Boolean> observer);

    void getRecordingTime(DisposableObserver<Integer> observer);

    void getStorageSpaces(String targetType, DisposableObserver<StorageSpaceInfo> observer);

    void getThumbnail(String targetType, String targetFile, DisposableObserver<Bitmap> observer);

    void getVersion(DisposableObserver<String> observer);

    void getWiFiPassphrase(DisposableObserver<String> observer);

    void getWiFiSSID(DisposableObserver<String> observer);

    void getWorkMode(DisposableObserver<Integer> observer);

    /**
     * The observer is raw, so no result type is declared; the proxy still wraps it because it is
     * the last DisposableObserver parameter.
     */
    void initConnection(String pwd, DisposableObserver observer);

    /**
     * The only command that takes a Context; it emits the commands in a map keyed by String.
     */
    void loadCommands(Context context, DisposableObserver<Map<String, Command>> observer);

    /**
     * Has a raw observer, like initConnection.
     */
    void reconnectWiFi(String pwd, DisposableObserver observer);

    void reset(DisposableObserver<Boolean> observer);

    void setArtificialIntelligenceParam(String para, DisposableObserver<Boolean> observer);

    void setAutoRecordingState(String para, DisposableObserver<Boolean> observer);

    void setBootSound(String para, DisposableObserver<Boolean> observer);

    void setContinueShot(String para, DisposableObserver<Boolean> observer);

    /**
     * Takes the time as a boxed Long, where the other setters take a String.
     */
    void setDateAndTime(Long dateTime, DisposableObserver<Boolean> observer);

    void setDateFormat(String para, DisposableObserver<Boolean> observer);

    void setDateWaterMarkState(String para, DisposableObserver<Boolean> observer);

    void setDeviceLanguage(String para, DisposableObserver<Boolean> observer);

    void setDeviceName(String para, DisposableObserver<Boolean> observer);

    void setDiskChange(String option, DisposableObserver<Boolean> observer);

    void setEV(String targetExposure, DisposableObserver<Boolean> observer);

    void setFlipState(String para, DisposableObserver<Boolean> observer);

    void setGSensorSensitivity(String para, DisposableObserver<Boolean> observer);

    void setHuntMode(String value, DisposableObserver<Boolean> observer);

    void setISO(String value, DisposableObserver<Boolean> observer);

    void setIrRed(String value, DisposableObserver<Boolean> observer);

    void setKeyTone(String value, DisposableObserver<Boolean> observer);

    void setLDCState(String value, DisposableObserver<Boolean> observer);

    void setLightFrequency(String value, DisposableObserver<Boolean> observer);

    /**
     * Has a raw observer, like initConnection, so the type of its result is not declared.
     */
    void setLiveStreamState(String para, DisposableObserver observer);

    void setLoopRecordingParam(String para, DisposableObserver<Boolean> observer);

    void setLoopRecordingTime(String para, DisposableObserver<Boolean> observer);

    void setMirrorState(String para, DisposableObserver<Boolean> observer);

    void setMonitor(String para, DisposableObserver<Boolean> observer);

    /**
     * Takes three values before the observer; the observer still comes last, which is where the
     * proxy looks for it.
     */
    void setMonitorPeriod(String para0, String para1, String dayStr, DisposableObserver<Boolean> observer);

    void setMotionDetectionState(String para, DisposableObserver<Boolean> observer);

    void setPIPState(String para, DisposableObserver<Boolean> observer);

    void setParkingGuardParam(String para, DisposableObserver<Boolean> observer);

    void setParkingTimeLapseRecordingDuration(String para, DisposableObserver<Boolean> observer);

    void setParkingTimeLapseRecordingFPS(String para, DisposableObserver<Boolean> observer);

    void setPhotoColor(String para, DisposableObserver<Boolean> observer);

    void setPhotoQuality(String para, DisposableObserver<Boolean> observer);

    void setPhotoResolution(String para, DisposableObserver<Boolean> observer);

    void setPirInterval(String para, DisposableObserver<Boolean> observer);

    void setPirSensitivity(String para, DisposableObserver<Boolean> observer);

    void setPowerOff(String para, DisposableObserver<Boolean> observer);

    void setRecordingAudio(String para, DisposableObserver<Boolean> observer);

    void setRecordingResolution(String para, DisposableObserver<Boolean> observer);

    void setRecordingState(String para, DisposableObserver<Boolean> observer);

    void setScreenBrightness(String para, DisposableObserver<Boolean> observer);

    void setScreenOffDelay(String para, DisposableObserver<Boolean> observer);

    void setSharpness(String para, DisposableObserver<Boolean> observer);

    void setSoundVolume(String para, DisposableObserver<Boolean> observer);

    void setTVFormat(String para, DisposableObserver<Boolean> observer);

    void setTimeFormat(String para, DisposableObserver<Boolean> observer);

    void setTimeLapseRecordingParam(String para, DisposableObserver<Boolean> observer);

    void setTimedCapture(String para, DisposableObserver<Boolean> observer);

    void setTimedPhoto(String para, DisposableObserver<Boolean> observer);

    void setTimedPhotoInterval(String para, DisposableObserver<Boolean> observer);

    void setUSBMode(String para, DisposableObserver<Boolean> observer);

    void setVideoCodecType(String para, DisposableObserver<Boolean> observer);

    void setVolume(String para, DisposableObserver<Boolean> observer);

    /**
     * Like setEV, the parameter names the target value, not a generic para.
     */
    void setWDRHDRState(String targetState, DisposableObserver<Boolean> observer);

    void setWhiteBalance(String value, DisposableObserver<Boolean> observer);

    void setWhiteLed(String value, DisposableObserver<Boolean> observer);

    void setWiFiOff(String para, DisposableObserver<Boolean> observer);

    void setWiFiPassphrase(String para, DisposableObserver<Boolean> observer);

    void setWiFiSSID(String para, DisposableObserver<Boolean> observer);

    void setWorkMode(String para, DisposableObserver<Boolean> observer);

    void takePic(DisposableObserver<Boolean> observer);

    /**
     * Takes a parameter, while takePic takes only the observer.
     */
    void takePicDuringRecording(String para, DisposableObserver<Boolean> observer);
}
