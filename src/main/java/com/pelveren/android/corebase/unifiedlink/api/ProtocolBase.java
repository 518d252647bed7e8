/*
 * Gives every camera protocol a default for each IProtocol command, plus two helpers that
 * subclasses share. Each default passes its command name and arguments to called, which writes one
 * debug line under Tag.PROTOCOL; the observer and the Context are never passed along. The two
 * synchronous queries also return an empty list or null. setupNetClient stores the XHttp client in
 * the protected requests field, which stays null until it runs, and bodyOf turns one Response into
 * text while closing it. No other state is kept, and no command default reads requests.
 */
package com.pelveren.android.corebase.unifiedlink.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.Response;
import com.pelveren.android.base.net.XHttp;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.CommandState;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.StorageSpaceInfo;

/**
 * Base of every protocol. Each command's default only logs the call and never signals the
 * observer: a protocol overrides the commands it supports, calls super first and then answers the
 * observer itself.
 */
public class ProtocolBase implements IProtocol {
    /**
     * The HTTP client given by setupNetClient.
     */
    protected XHttp requests;

    /**
     * Assigns without a null check, so passing null clears requests; each later call replaces the
     * client stored before.
     */
    @Override
    public void setupNetClient(XHttp client) {
        requests = client;
    }

    /**
     * Reads the reply body as text ("" when empty) and closes the reply.
     */
    protected String bodyOf(Response response) throws IOException {
        // The finally block closes the reply whether string() returns or throws, so a failed read
        // still releases it and the IOException then reaches the caller. The caller gets only the
        // text, because the Response is already closed when bodyOf returns.
        try {
            return response.string();
        } finally {
            response.close();
        }
    }

    /**
     * Logs at debug level as the command name, a space, then Arrays.deepToString of the arguments,
     * which also expands any array nested inside them. For example, called("getFileInfo", "A",
     * "x.MP4") logs "getFileInfo [A, x.MP4]". Being private and static, it is reachable only from
     * the defaults in this class.
     */
    private static void called(String command, Object... args) {
        Logger.t(Tag.PROTOCOL).d("%s %s", command, Arrays.deepToString(args));
    }

    /**
     * Returns a new empty ArrayList on every call rather than null, so callers can iterate the
     * result directly, and anything they add to it does not show up in later calls.
     */
    @Override
    public List<CommandState> getMenuActiveCacheStatus() {
        called("getMenuActiveCacheStatus");
        return new ArrayList<>();
    }

    /**
     * Unlike the list query above, the default answer here is null, so code calling this through
     * IProtocol has to handle a missing URI.
     */
    @Override
    public String getThumbnailUri(String targetFilePath) {
        called("getThumbnailUri", targetFilePath);
        return null;
    }

    /**
     * From here on each default is a single called(...) line with the arguments in declaration
     * order. The observer is neither signalled nor disposed here, so ending the subscription is
     * left to the override.
     */
    @Override
    public void copyFile(String path, DisposableObserver<Boolean> observer) {
        called("copyFile", path);
    }

    @Override
    public void deleteAllFile(DisposableObserver<Boolean> observer) {
        called("deleteAllFile");
    }

    @Override
    public void deleteFile(List<String> deletePathList, DisposableObserver<Boolean> observer) {
        // The list reaches called as a single element and prints through its own toString. For a
        // standard list of "a" and "b" that gives "deleteFile [[a, b]]", the same text the array
        // overload below produces.
        called("deleteFile", deletePathList);
    }

    @Override
    public void deleteFile(String[] deletePath, DisposableObserver<Boolean> observer) {
        // The cast keeps the String[] as one varargs element. Without it, the array itself would
        // become args, since a String[] is an Object[], and {"a", "b"} would log "deleteFile [a,
        // b]". With it, deepToString expands the nested array to "deleteFile [[a, b]]", and a null
        // array logs "deleteFile [null]" instead of "deleteFile null".
        called("deleteFile", (Object) deletePath);
    }

    @Override
    public void formatMemoryCard(String option, DisposableObserver<Boolean> observer) {
        called("formatMemoryCard", option);
    }

    /**
     * Queries that take only an observer log empty brackets after the name, e.g. "getBattery []".
     */
    @Override
    public void getBattery(DisposableObserver<Integer> observer) {
        called("getBattery");
    }

    @Override
    public void getDirList(DisposableObserver<String[]> observer) {
        called("getDirList");
    }

    @Override
    public void getExternalCardState(DisposableObserver<Integer> observer) {
        called("getExternalCardState");
    }

    @Override
    public void getFileCopyProgress(DisposableObserver<Integer> observer) {
        called("getFileCopyProgress");
    }

    @Override
    public void getFileCopyState(DisposableObserver<Boolean> observer) {
        called("getFileCopyState");
    }

    @Override
    public void getFileCountByDir(String dirType, DisposableObserver<Integer> observer) {
        called("getFileCountByDir", dirType);
    }

    @Override
    public void getFileInfo(String targetType, String targetFile, DisposableObserver<File> observer) {
        called("getFileInfo", targetType, targetFile);
    }

    @Override
    public void getFileListByDir(String[] targetTypes, DisposableObserver<List<FileInfo>> observer) {
        // The same cast as in deleteFile(String[]) applies here, so the types {"x", "y"} log
        // "getFileListByDir [[x, y]]".
        called("getFileListByDir", (Object) targetTypes);
    }

    @Override
    public void getImage(String targetType, String targetFile, DisposableObserver<Bitmap> observer) {
        called("getImage", targetType, targetFile);
    }

    @Override
    public void getLiveStreamUrl(DisposableObserver<Map<Integer, String>> observer) {
        called("getLiveStreamUrl");
    }

    @Override
    public void getMenuActiveStatus(DisposableObserver<List<CommandState>> observer) {
        called("getMenuActiveStatus");
    }

    @Override
    public void getMenuList(DisposableObserver<List<Command>> observer) {
        called("getMenuList");
    }

    @Override
    public void getOnlineOriginalRMCInfo(String pwd, DisposableObserver<String> observer) {
        called("getOnlineOriginalRMCInfo", pwd);
    }

    @Override
    public void getPhotoResolution(DisposableObserver<Command> observer) {
        called("getPhotoResolution");
    }

    @Override
    public void getRecordableTimeRemaining(DisposableObserver<Integer> observer) {
        called("getRecordableTimeRemaining");
    }

    @Override
    public void getRecordingResolution(DisposableObserver<Command> observer) {
        called("getRecordingResolution");
    }

    @Override
    public void getRecordingState(DisposableObserver<Boolean> observer) {
        called("getRecordingState");
    }

    @Override
    public void getRecordingTime(DisposableObserver<Integer> observer) {
        called("getRecordingTime");
    }

    @Override
    public void getStorageSpaces(String targetType, DisposableObserver<StorageSpaceInfo> observer) {
        called("getStorageSpaces", targetType);
    }

    @Override
    public void getThumbnail(String targetType, String targetFile, DisposableObserver<Bitmap> observer) {
        called("getThumbnail", targetType, targetFile);
    }

    @Override
    public void getVersion(DisposableObserver<String> observer) {
        called("getVersion");
    }

    @Override
    public void getWiFiPassphrase(DisposableObserver<String> observer) {
        called("getWiFiPassphrase");
    }

    @Override
    public void getWiFiSSID(DisposableObserver<String> observer) {
        called("getWiFiSSID");
    }

    @Override
    public void getWorkMode(DisposableObserver<Integer> observer) {
        called("getWorkMode");
    }

    /**
     * initConnection, reconnectWiFi and setLiveStreamState take a raw DisposableObserver, so their
     * signatures do not fix the item type; each override decides what it emits.
     */
    @Override
    public void initConnection(String pwd, DisposableObserver observer) {
        called("initConnection", pwd);
    }

    /**
     * The Context is not passed to called, so only the command name is logged, e.g. "loadCommands
     * []". This default neither reads the Context nor keeps a reference to it.
     */
    @Override
    public void loadCommands(Context context, DisposableObserver<Map<String, Command>> observer) {
        called("loadCommands");
    }

    @Override
    public void reconnectWiFi(String pwd, DisposableObserver observer) {
        called("reconnectWiFi", pwd);
    }

    @Override
    public void reset(DisposableObserver<Boolean> observer) {
        called("reset");
    }

    @Override
    public void setArtificialIntelligenceParam(String para, DisposableObserver<Boolean> observer) {
        called("setArtificialIntelligenceParam", para);
    }

    @Override
    public void setAutoRecordingState(String para, DisposableObserver<Boolean> observer) {
        called("setAutoRecordingState", para);
    }

    @Override
    public void setBootSound(String para, DisposableObserver<Boolean> observer) {
        called("setBootSound", para);
    }

    @Override
    public void setContinueShot(String para, DisposableObserver<Boolean> observer) {
        called("setContinueShot", para);
    }

    /**
     * dateTime is a boxed Long and may be null. deepToString prints a null as "setDateAndTime
     * [null]" rather than throwing, and otherwise prints the plain number.
     */
    @Override
    public void setDateAndTime(Long dateTime, DisposableObserver<Boolean> observer) {
        called("setDateAndTime", dateTime);
    }

    @Override
    public void setDateFormat(String para, DisposableObserver<Boolean> observer) {
        called("setDateFormat", para);
    }

    @Override
    public void setDateWaterMarkState(String para, DisposableObserver<Boolean> observer) {
        called("setDateWaterMarkState", para);
    }

    @Override
    public void setDeviceLanguage(String para, DisposableObserver<Boolean> observer) {
        called("setDeviceLanguage", para);
    }

    @Override
    public void setDeviceName(String para, DisposableObserver<Boolean> observer) {
        called("setDeviceName", para);
    }

    @Override
    public void setDiskChange(String option, DisposableObserver<Boolean> observer) {
        called("setDiskChange", option);
    }

    @Override
    public void setEV(String targetExposure, DisposableObserver<Boolean> observer) {
        called("setEV", targetExposure);
    }

    @Override
    public void setFlipState(String para, DisposableObserver<Boolean> observer) {
        called("setFlipState", para);
    }

    @Override
    public void setGSensorSensitivity(String para, DisposableObserver<Boolean> observer) {
        called("setGSensorSensitivity", para);
    }

    /**
     * Setters whose argument is named value, option or targetState log it the same way as para,
     * because only the value reaches the log line, never the parameter name.
     */
    @Override
    public void setHuntMode(String value, DisposableObserver<Boolean> observer) {
        called("setHuntMode", value);
    }

    @Override
    public void setISO(String value, DisposableObserver<Boolean> observer) {
        called("setISO", value);
    }

    @Override
    public void setIrRed(String value, DisposableObserver<Boolean> observer) {
        called("setIrRed", value);
    }

    @Override
    public void setKeyTone(String value, DisposableObserver<Boolean> observer) {
        called("setKeyTone", value);
    }

    @Override
    public void setLDCState(String value, DisposableObserver<Boolean> observer) {
        called("setLDCState", value);
    }

    @Override
    public void setLightFrequency(String value, DisposableObserver<Boolean> observer) {
        called("setLightFrequency", value);
    }

    @Override
    public void setLiveStreamState(String para, DisposableObserver observer) {
        called("setLiveStreamState", para);
    }

    @Override
    public void setLoopRecordingParam(String para, DisposableObserver<Boolean> observer) {
        called("setLoopRecordingParam", para);
    }

    @Override
    public void setLoopRecordingTime(String para, DisposableObserver<Boolean> observer) {
        called("setLoopRecordingTime", para);
    }

    @Override
    public void setMirrorState(String para, DisposableObserver<Boolean> observer) {
        called("setMirrorState", para);
    }

    @Override
    public void setMonitor(String para, DisposableObserver<Boolean> observer) {
        called("setMonitor", para);
    }

    /**
     * The three strings are logged in parameter order, so setMonitorPeriod("a", "b", "c", o) logs
     * "setMonitorPeriod [a, b, c]".
     */
    @Override
    public void setMonitorPeriod(String para0, String para1, String dayStr, DisposableObserver<Boolean> observer) {
        called("setMonitorPeriod", para0, para1, dayStr);
    }

    @Override
    public void setMotionDetectionState(String para, DisposableObserver<Boolean> observer) {
        called("setMotionDetectionState", para);
    }

    @Override
    public void setPIPState(String para, DisposableObserver<Boolean> observer) {
        called("setPIPState", para);
    }

    @Override
    public void setParkingGuardParam(String para, DisposableObserver<Boolean> observer) {
        called("setParkingGuardParam", para);
    }

    @Override
    public void setParkingTimeLapseRecordingDuration(String para, DisposableObserver<Boolean> observer) {
        called("setParkingTimeLapseRecordingDuration", para);
    }

    @Override
    public void setParkingTimeLapseRecordingFPS(String para, DisposableObserver<Boolean> observer) {
        called("setParkingTimeLapseRecordingFPS", para);
    }

    @Override
    public void setPhotoColor(String para, DisposableObserver<Boolean> observer) {
        called("setPhotoColor", para);
    }

    @Override
    public void setPhotoQuality(String para, DisposableObserver<Boolean> observer) {
        called("setPhotoQuality", para);
    }

    @Override
    public void setPhotoResolution(String para, DisposableObserver<Boolean> observer) {
        called("setPhotoResolution", para);
    }

    @Override
    public void setPirInterval(String para, DisposableObserver<Boolean> observer) {
        called("setPirInterval", para);
    }

    @Override
    public void setPirSensitivity(String para, DisposableObserver<Boolean> observer) {
        called("setPirSensitivity", para);
    }

    @Override
    public void setPowerOff(String para, DisposableObserver<Boolean> observer) {
        called("setPowerOff", para);
    }

    @Override
    public void setRecordingAudio(String para, DisposableObserver<Boolean> observer) {
        called("setRecordingAudio", para);
    }

    @Override
    public void setRecordingResolution(String para, DisposableObserver<Boolean> observer) {
        called("setRecordingResolution", para);
    }

    @Override
    public void setRecordingState(String para, DisposableObserver<Boolean> observer) {
        called("setRecordingState", para);
    }

    @Override
    public void setScreenBrightness(String para, DisposableObserver<Boolean> observer) {
        called("setScreenBrightness", para);
    }

    @Override
    public void setScreenOffDelay(String para, DisposableObserver<Boolean> observer) {
        called("setScreenOffDelay", para);
    }

    @Override
    public void setSharpness(String para, DisposableObserver<Boolean> observer) {
        called("setSharpness", para);
    }

    @Override
    public void setSoundVolume(String para, DisposableObserver<Boolean> observer) {
        called("setSoundVolume", para);
    }

    @Override
    public void setTVFormat(String para, DisposableObserver<Boolean> observer) {
        called("setTVFormat", para);
    }

    @Override
    public void setTimeFormat(String para, DisposableObserver<Boolean> observer) {
        called("setTimeFormat", para);
    }

    @Override
    public void setTimeLapseRecordingParam(String para, DisposableObserver<Boolean> observer) {
        called("setTimeLapseRecordingParam", para);
    }

    @Override
    public void setTimedCapture(String para, DisposableObserver<Boolean> observer) {
        called("setTimedCapture", para);
    }

    @Override
    public void setTimedPhoto(String para, DisposableObserver<Boolean> observer) {
        called("setTimedPhoto", para);
    }

    @Override
    public void setTimedPhotoInterval(String para, DisposableObserver<Boolean> observer) {
        called("setTimedPhotoInterval", para);
    }

    @Override
    public void setUSBMode(String para, DisposableObserver<Boolean> observer) {
        called("setUSBMode", para);
    }

    @Override
    public void setVideoCodecType(String para, DisposableObserver<Boolean> observer) {
        called("setVideoCodecType", para);
    }

    @Override
    public void setVolume(String para, DisposableObserver<Boolean> observer) {
        called("setVolume", para);
    }

    @Override
    public void setWDRHDRState(String targetState, DisposableObserver<Boolean> observer) {
        called("setWDRHDRState", targetState);
    }

    @Override
    public void setWhiteBalance(String value, DisposableObserver<Boolean> observer) {
        called("setWhiteBalance", value);
    }

    @Override
    public void setWhiteLed(String value, DisposableObserver<Boolean> observer) {
        called("setWhiteLed", value);
    }

    @Override
    public void setWiFiOff(String para, DisposableObserver<Boolean> observer) {
        called("setWiFiOff", para);
    }

    @Override
    public void setWiFiPassphrase(String para, DisposableObserver<Boolean> observer) {
        called("setWiFiPassphrase", para);
    }

    @Override
    public void setWiFiSSID(String para, DisposableObserver<Boolean> observer) {
        called("setWiFiSSID", para);
    }

    @Override
    public void setWorkMode(String para, DisposableObserver<Boolean> observer) {
        called("setWorkMode", para);
    }

    @Override
    public void takePic(DisposableObserver<Boolean> observer) {
        called("takePic");
    }

    @Override
    public void takePicDuringRecording(String para, DisposableObserver<Boolean> observer) {
        // This is the last default. Like the others it returns without using requests, so a
        // protocol that does not override a command sends nothing to the camera for it.
        called("takePicDuringRecording", para);
    }
}
