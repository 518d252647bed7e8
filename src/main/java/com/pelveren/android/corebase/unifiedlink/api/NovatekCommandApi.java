/*
 * Drives a camera over HTTP GET requests. Most public commands call the superclass method first,
 * build a URL with CameraCommands and send it through the inherited requests client. A private
 * parse method then turns the reply body into the typed result. Every request chain runs on the
 * RxJava IO scheduler and delivers to the caller's DisposableObserver on the Android main thread;
 * disposing the subscription makes a matching private helper send UnifiedLinkException code 101
 * through onError. Several setters, and loadCommands, send two or three requests in a fixed order
 * through flatMap, each step checking the previous reply before sending the next request. The only
 * instance state is commandStateCache, refilled by the menu active status query and handed out by
 * reference.
 */
package com.pelveren.android.corebase.unifiedlink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.Response;
import com.pelveren.android.corebase.unifiedlink.R;
import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.constant.MappedCommandTable;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.CommandState;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaCapture;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaStatus;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaWifiInfo;
import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.CameraCommands;
import unnamed.CommandCodeMapper;
import unnamed.ResponseParser;
import unnamed.MenuStore;
import unnamed.CommandRelation;
import unnamed.StorageSpaceInfo;
import unnamed.ResponseValidator;

public class NovatekCommandApi extends ProtocolBase {

    /**
     * Only parseMenuActiveStatus writes to this list, clearing and refilling it on the IO thread
     * where the map step runs. getMenuActiveCacheStatus returns this same instance, so holders of
     * it see later refills, and it stays empty until the first successful status query.
     */
    private List<CommandState> commandStateCache = new ArrayList<>();

    /**
     * 拷贝文件
     */
    @Override
    public void copyFile(final String path, final DisposableObserver<Boolean> observer) {

        super.copyFile(path, observer);

        // The single-request commands below share this pattern: the GET runs on an IO thread, map
        // parses the reply there, and the observer gets the result on the main thread.
        // onTerminateDetach drops references to upstream and downstream once the chain ends or is
        // disposed. doOnDispose runs copyFileError only when the caller disposes the subscription,
        // not when the request or the parse fails; those failures reach onError on their own.
        requests.get(CameraCommands.copyFileUrl(path))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseCopyFileResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> copyFileError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass; this class builds no request for deleting everything.
     */
    @Override
    public void deleteAllFile(DisposableObserver<Boolean> observer) {
        super.deleteAllFile(observer);
    }

    /**
     * 删除文件
     */
    @Override
    public void deleteFile(final String[] deletePath, final DisposableObserver<Boolean> observer) {

        super.deleteFile(deletePath, observer);

        // Paths are deleted one at a time in array order, because concatMap waits for each request
        // to finish before starting the next. map emits one true per path whose reply passes its
        // checks, so three paths give up to three onNext calls before onComplete. If a check
        // throws on one path, the chain ends with onError and the paths after it are never
        // requested.
        if (deletePath != null && deletePath.length != 0) {
            Observable.fromArray(deletePath)
                    .onTerminateDetach()
                    .concatMap(this::deleteFileStep)
                    .onTerminateDetach()
                    .map(this::parseDeleteFileResult)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> deleteFilesError(observer))
                    .subscribe(observer);
        } else {
            // A null or empty array sends nothing. With an observer the rejection arrives through
            // onError; without one it is only logged, and Arrays.toString prints "null" for a null
            // array.
            if (observer != null) {
                observer.onError(new IllegalArgumentException("Invalid option for command 'deleteFile'"));
            } else {
                Logger.t(Tag.PROTOCOL).e("Invalid option[" + Arrays.toString(deletePath) + "] for command 'deleteFile'");
            }
        }
    }

    /**
     * 格式化内存卡
     */
    @Override
    public void formatMemoryCard(final String option, DisposableObserver<Boolean> observer) {

        super.formatMemoryCard(option, observer);

        // Only the strings "0" and "1" are accepted. Any other option, null included, sends no
        // request and leaves the observer with no callback at all.
        if (String.valueOf(0).equals(option)
                || String.valueOf(1).equals(option)) {
            // The accepted option goes into the URL unchanged; parseFormatMemoryCard answers true
            // only after the null and success checks on the reply.
            requests.get(CameraCommands.formatMemoryCardUrl(option))
                    .toObservable()
                    .onTerminateDetach()
                    .map(this::parseFormatMemoryCard)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> formatMemoryCardError(observer))
                    .subscribe(observer);
        }
    }

    /**
     * 获取电量
     */
    @Override
    public void getBattery(DisposableObserver<Integer> observer) {

        super.getBattery(observer);

        // parseBattery reads the reported value as an int and hands it to
        // CommandCodeMapper.toBatteryLevel. If the value is not numeric, Integer.parseInt throws
        // inside map and the observer gets NumberFormatException through onError.
        requests.get(CameraCommands.batteryUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseBattery)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> batteryError(observer))
                .subscribe(observer);
    }

    /**
     * Answers without any request. After the superclass call, the same three directory names are
     * emitted and completed at once on the calling thread, not through the main-thread scheduler.
     * With a null observer nothing is emitted.
     */
    @Override
    public void getDirList(DisposableObserver<String[]> observer) {
        super.getDirList(observer);
        if (observer != null) {
            observer.onNext(new String[]{"Photo", "Movie", "EVideo"});
            observer.onComplete();
        }
    }

    @Override
    public void getExternalCardState(DisposableObserver<Integer> observer) {

        super.getExternalCardState(observer);

        // Queries the dual memory card command; parseExternalCardState converts the raw value with
        // CommandCodeMapper.toCardState after both checks.
        requests.get(CameraCommands.dualMemoryCmdUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseExternalCardState)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> externalCardError(observer))
                .subscribe(observer);
    }

    /**
     * 获取文件拷贝进度
     */
    @Override
    public void getFileCopyProgress(DisposableObserver<Integer> observer) {

        super.getFileCopyProgress(observer);

        // Each call is one poll. parseFileCopyProgress passes ordinary numbers through as progress
        // and turns four reserved values into errors, so a caller polling in a loop sees the copy
        // fail through onError.
        requests.get(CameraCommands.fileCopyProgressUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseFileCopyProgress)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> fileCopyProgressError(observer))
                .subscribe(observer);
    }

    /**
     * 获取文件拷贝状态
     */
    @Override
    public void getFileCopyState(DisposableObserver<Boolean> observer) {

        super.getFileCopyState(observer);

        // Sends the same status list request as getMenuActiveStatus and getRecordingState.
        // parseFileCopyState reads only the entry for cmd "9950" and reports an error when that
        // entry is missing.
        requests.get(CameraCommands.statusListUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseFileCopyState)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> fileCopyStateError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass; no count request is sent from here.
     */
    @Override
    public void getFileCountByDir(String dirType, DisposableObserver<Integer> observer) {
        super.getFileCountByDir(dirType, observer);
    }

    /**
     * Only delegates; the file info request, if there is one, is not built in this class.
     */
    @Override
    public void getFileInfo(String targetType, String targetFile, DisposableObserver<File> observer) {
        super.getFileInfo(targetType, targetFile, observer);
    }

    /**
     * 获取文件列表
     */
    @Override
    public void getFileListByDir(String[] targetTypes, DisposableObserver<List<FileInfo>> observer) {

        super.getFileListByDir(targetTypes, observer);

        // targetTypes is passed only to the superclass. fileListUrl takes no argument, so the same
        // full list is requested whatever types are asked for.
        requests.get(CameraCommands.fileListUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseFileList)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> fileListError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void getImage(String targetType, String targetFile, DisposableObserver<Bitmap> observer) {
        super.getImage(targetType, targetFile, observer);
    }

    /**
     * 获取视频流url
     */
    @Override
    public void getLiveStreamUrl(DisposableObserver<Map<Integer, String>> observer) {

        super.getLiveStreamUrl(observer);

        // parseLiveStreamUrls returns the parser's Integer-keyed map of stream URLs; no status
        // check is made on this reply.
        requests.get(CameraCommands.liveStreamUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseLiveStreamUrls)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> liveStreamUrlError(observer))
                .subscribe(observer);
    }

    /**
     * Returns the live cache list itself, not a copy. Its contents change whenever
     * getMenuActiveStatus completes a parse.
     */
    @Override
    public List<CommandState> getMenuActiveCacheStatus() {
        return commandStateCache;
    }

    /**
     * 获取菜单属性激活状态
     */
    @Override
    public void getMenuActiveStatus(DisposableObserver<List<CommandState>> observer) {

        super.getMenuActiveStatus(observer);

        // The parsed list also replaces commandStateCache, so this query is what fills the cache
        // that getMenuActiveCacheStatus hands out.
        requests
                .get(CameraCommands.statusListUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseMenuActiveStatus)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> menuActiveStatusError(observer))
                .subscribe(observer);
    }

    /**
     * 获取各种属性的可选值列表
     */
    @Override
    public void getMenuList(DisposableObserver<List<Command>> observer) {

        super.getMenuList(observer);

        // parseMenuList returns the parsed commands as a list in the order the parser's map yields
        // its values; the map keys are dropped.
        requests.get(CameraCommands.menuListUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseMenuList)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> menuListError(observer))
                .subscribe(observer);
    }

    @Override
    public void getOnlineOriginalRMCInfo(String pwd, DisposableObserver<String> observer) {

        // pwd is used only by the superclass and by onlineRmcInfoUrl when it builds the request
        // address.
        super.getOnlineOriginalRMCInfo(pwd, observer);

        // The reply body is passed on as text, with no status or success check.
        requests.get(CameraCommands.onlineRmcInfoUrl(pwd))
                .toObservable()
                .onTerminateDetach()
                .map(this::bodyOf)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> onlineRmcInfoError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates; unlike getRecordingResolution, no query is sent here.
     */
    @Override
    public void getPhotoResolution(DisposableObserver<Command> observer) {
        super.getPhotoResolution(observer);
    }

    /**
     * Reached from doOnDispose in getOnlineOriginalRMCInfo. Like every other *Error helper in this
     * class, it sends code 101 only when an observer was given and ignores a null one.
     */
    private static void onlineRmcInfoError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * 获取视频可录制剩余时长
     */
    @Override
    public void getRecordableTimeRemaining(DisposableObserver<Integer> observer) {

        super.getRecordableTimeRemaining(observer);

        // The remaining time is returned as the raw parsed number. No CommandCodeMapper conversion
        // and no success check are applied, only the null check.
        requests.get(CameraCommands.recordableTimeUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseRecordableTimeRemaining)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordableTimeError(observer))
                .subscribe(observer);
    }

    /**
     * 获取视频分辨率
     */
    @Override
    public void getRecordingResolution(DisposableObserver<Command> observer) {

        super.getRecordingResolution(observer);

        // The reply becomes a whole Command through ResponseParser.toCommand. loadCommands parses
        // this same query the same way in buildFinalMenu.
        requests.get(CameraCommands.recordingResolutionQueryUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseRecordingResolution)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordingResolutionQueryError(observer))
                .subscribe(observer);
    }

    /**
     * 获取录像状态
     */
    @Override
    public void getRecordingState(DisposableObserver<Boolean> observer) {

        super.getRecordingState(observer);

        // Reads the status list and answers from the cmd "2016" entry. Unlike getFileCopyState, a
        // list without that entry gives false instead of an error.
        requests.get(CameraCommands.statusListUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseRecordingState)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordingStateQueryError(observer))
                .subscribe(observer);
    }

    /**
     * 获取已录制时长
     */
    @Override
    public void getRecordingTime(DisposableObserver<Integer> observer) {

        super.getRecordingTime(observer);

        // parseRecordingTime returns the raw parsed number after only the null check.
        requests.get(CameraCommands.recordingTimeUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseRecordingTime)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordingTimeError(observer))
                .subscribe(observer);
    }

    @Override
    public void getStorageSpaces(String targetType, DisposableObserver<StorageSpaceInfo> observer) {

        super.getStorageSpaces(targetType, observer);

        // targetType is passed into the URL by storageSpacesUrl. parseStorageSpaces fills both
        // figures as longs, using -1 for any figure the reply leaves empty.
        requests.get(CameraCommands.storageSpacesUrl(targetType))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseStorageSpaces)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> storageSpacesError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void getThumbnail(String targetType, String targetFile, DisposableObserver<Bitmap> observer) {
        super.getThumbnail(targetType, targetFile, observer);
    }

    /**
     * 根据文件路径，获取缩略图的uri
     */
    @Override
    public String getThumbnailUri(String targetFilePath) {
        // TextUtils.isEmpty treats null and "" alike, so both return null rather than a URL with
        // an empty path.
        if (TextUtils.isEmpty(targetFilePath)) {
            return null;
        }
        // Drive prefixes are stripped before backslashes are turned into slashes; in the other
        // order "A:/" would be left in the path. For example, "A:\DIR\F.JPG" becomes BASE_URL
        // followed by "DIR/F.JPG?custom=1&cmd=4001". replace acts on every occurrence, not
        // only a leading one.
        return CameraCommands.BASE_URL
                + targetFilePath
                .replace("A:\\", "")
                .replace("B:\\", "")
                .replace("\\", "/")
                + "?custom=1&cmd=4001";
    }

    /**
     * 获取版本号
     */
    @Override
    public void getVersion(DisposableObserver<String> observer) {

        super.getVersion(observer);

        // parseVersion returns the status's string field, not its value field as most other
        // queries here do.
        requests.get(CameraCommands.versionUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseVersion)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> versionError(observer))
                .subscribe(observer);
    }

    /**
     * 获取WiFi密码
     */
    @Override
    public void getWiFiPassphrase(DisposableObserver<String> observer) {

        super.getWiFiPassphrase(observer);

        // parseWifiPassphrase reads the passphrase from a Wi-Fi info object rather than a status.
        // Only the null check is applied, not the success check.
        requests.get(CameraCommands.wifiInfoUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseWifiPassphrase)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> wiFiPassphraseError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates; no SSID query is sent from this class.
     */
    @Override
    public void getWiFiSSID(DisposableObserver<String> observer) {
        super.getWiFiSSID(observer);
    }

    /**
     * 获取工作模式
     */
    @Override
    public void getWorkMode(DisposableObserver<Integer> observer) {

        super.getWorkMode(observer);

        // parseWorkMode folds the device's raw mode into one of three CommandConstant.WorkMode
        // values, sending unlisted values to RECORDING.
        requests.get(CameraCommands.workModeQueryUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseWorkMode)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> workModeQueryError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void initConnection(String pwd, DisposableObserver observer) {
        super.initConnection(pwd, observer);
    }

    @Override
    public void loadCommands(Context context, DisposableObserver<Map<String, Command>> observer) {

        super.loadCommands(context, observer);

        // The three maps are created on each call and captured by the chain's lambdas, so
        // concurrent calls never share them. commands holds every parsed menu entry, menuMap the
        // entries kept for the result, and statusMap the raw video resolution status that
        // buildFinalMenu needs later.
        Map<String, Command> commands = new HashMap<>();
        Map<String, Command> menuMap = new HashMap<>();
        Map<String, String> statusMap = new HashMap<>();

        // Three requests run strictly in sequence: the menu list, then the status list, then the
        // recording resolution query. Each flatMap step parses the previous reply and sends the
        // next request. A thrown check at any step ends the chain with onError, and the later
        // requests never go out.
        requests.get(CameraCommands.menuListUrl())
                .toObservable()
                .onTerminateDetach()
                .flatMap(response -> collectMenuCommands(commands, response))
                .onTerminateDetach()
                .flatMap(response -> buildMenuCommands(menuMap, commands, statusMap, context, response))
                .onTerminateDetach()
                .map(response -> buildFinalMenu(statusMap, menuMap, context, response))
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> loadCommandsError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void reconnectWiFi(String pwd, DisposableObserver observer) {
        super.reconnectWiFi(pwd, observer);
    }

    /**
     * 恢复出厂设置
     */
    @Override
    public void reset(DisposableObserver<Boolean> observer) {

        super.reset(observer);

        // Single request; parseResetResult answers true only when the reply passes both checks.
        requests.get(CameraCommands.resetUrl())
                .toObservable()
                .map(this::parseResetResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> resetError(observer))
                .subscribe(observer);
    }

    /**
     * ai算法设置
     */
    @Override
    public void setArtificialIntelligenceParam(final String para,
                                               DisposableObserver<Boolean> observer) {

        super.setArtificialIntelligenceParam(para, observer);

        // para goes into the URL unchanged; nothing is validated locally before the request is
        // sent.
        requests.get(CameraCommands.aiParamUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseArtificialIntelligenceResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> aiParamError(observer))
                .subscribe(observer);
    }

    @Override
    public void setAutoRecordingState(String para, DisposableObserver<Boolean> observer) {
        super.setAutoRecordingState(para, observer);
    }

    /**
     * 开关机声音的设置
     */
    @Override
    public void setBootSound(final String para,
                             DisposableObserver<Boolean> observer) {

        super.setBootSound(para, observer);

        // The boot sound value goes straight into bootSoundUrl; the reply is checked by
        // parseBootSoundResult.
        requests.get(CameraCommands.bootSoundUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseBootSoundResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> bootSoundError(observer))
                .subscribe(observer);
    }

    /**
     * 连拍设置
     */
    @Override
    public void setContinueShot(String para, DisposableObserver<Boolean> observer) {

        super.setContinueShot(para, observer);

        // Same single-request pattern; parseContinueShotResult checks the reply.
        requests.get(CameraCommands.continueShotUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseContinueShotResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> continueShotError(observer))
                .subscribe(observer);
    }

    /**
     * 设置日期和时间，参数格式：yyyyMMddHHmmss
     */
    @Override
    public void setDateAndTime(Long dateTime, DisposableObserver<Boolean> observer) {

        super.setDateAndTime(dateTime, observer);

        //转化日期和时间
        String formatTime = formatDate(String.valueOf(dateTime));
        // formatDate turns digits in the form yyyyMMddHHmmss into "yyyy-MM-dd HH:mm:ss", so
        // splitting on the single space separates the date half from the time half. If parsing
        // fails, formatDate returns "" and split gives one empty element, so date becomes null. A
        // null dateTime becomes the text "null", which also fails to parse.
        String[] dateTimeParts = formatTime.split(" ");
        String date = !TextUtils.isEmpty(dateTimeParts[0]) ? dateTimeParts[0]:null;
        // The length check keeps a result with no time half from indexing past the array; time is
        // then null and is still passed on.
        String time = dateTimeParts.length > 1 && !TextUtils.isEmpty(dateTimeParts[1]) ? dateTimeParts[1]:null;

        // The date request goes first. dateAndTimeFollowUp sends the time request only after the
        // date reply passes both checks, and parseDateAndTimeResult checks the time reply. Null
        // date or time values are still put into the URLs.
        requests.get(CameraCommands.dateUrl(date))
                .toObservable()
                .flatMap(response -> dateAndTimeFollowUp(time, response))
                .map(this::parseDateAndTimeResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> dateAndTimeError(observer))
                .subscribe(observer);

    }

    /**
     * 设置日期格式
     */
    @Override
    public void setDateFormat(final String para,
                              DisposableObserver<Boolean> observer) {

        super.setDateFormat(para, observer);

        // Single request built by dateFormatUrl; parseDateFormatResult checks the reply.
        requests.get(CameraCommands.dateFormatUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseDateFormatResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> dateFormatError(observer))
                .subscribe(observer);
    }

    /**
     * 日期贴时标的设置
     */
    @Override
    public void setDateWaterMarkState(final String para,
                                      DisposableObserver<Boolean> observer) {

        super.setDateWaterMarkState(para, observer);

        // Three requests in order: cmd2015 with "0", the watermark setting, then cmd2015 with "1".
        // Each next request is sent only after the previous reply passes both checks, so if a
        // check on the setting reply throws, the "1" request is never sent.
        requests.get(CameraCommands.cmd2015Url("0"))
                .toObservable()
                .flatMap(response -> dateWaterMarkPrecheck(para, response))
                .onTerminateDetach()
                .flatMap(this::dateWaterMarkFollowUp)
                .onTerminateDetach()
                .map(this::parseDateWaterMarkResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> dateWaterMarkError(observer))
                .subscribe(observer);
    }

    /**
     * 切换语言设置
     */
    @Override
    public void setDeviceLanguage(final String para,
                                  DisposableObserver<Boolean> observer) {

        super.setDeviceLanguage(para, observer);

        // The language value goes into deviceLanguageUrl as given; parseDeviceLanguageResult
        // checks the reply.
        requests.get(CameraCommands.deviceLanguageUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseDeviceLanguageResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> deviceLanguageError(observer))
                .subscribe(observer);
    }

    /**
     * 设备名称设置
     */
    @Override
    public void setDeviceName(final String para,
                              DisposableObserver<Boolean> observer) {

        super.setDeviceName(para, observer);

        // The name goes into deviceNameUrl as given, without a local empty check, unlike the Wi-Fi
        // name setter.
        requests.get(CameraCommands.deviceNameUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseDeviceNameResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> deviceNameError(observer))
                .subscribe(observer);
    }

    /**
     * 切换存储卡
     */
    @Override
    public void setDiskChange(String option, DisposableObserver<Boolean> observer) {

        // Unlike the other setters, the superclass method is not called before the request. The
        // option goes straight into diskChangeUrl.
        requests.get(CameraCommands.diskChangeUrl(option))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseDiskChangeResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> diskChangeError(observer))
                .subscribe(observer);
    }

    /**
     * 曝光设置
     */
    @Override
    public void setEV(String targetExposure, DisposableObserver<Boolean> observer) {

        super.setEV(targetExposure, observer);

        // targetExposure is passed into evUrl unchanged; parseEvResult checks the reply.
        requests.get(CameraCommands.evUrl(targetExposure))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseEvResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> evError(observer))
                .subscribe(observer);
    }

    /**
     * 设置镜像翻转功能启用状态
     */
    @Override
    public void setFlipState(String para, DisposableObserver<Boolean> observer) {

        super.setFlipState(para, observer);

        // Single request; parseFlipStateResult answers true once the reply passes both checks.
        requests.get(CameraCommands.flipStateUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseFlipStateResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> flipStateError(observer))
                .subscribe(observer);
    }

    /**
     * g-sensor灵敏度设置
     */
    @Override
    public void setGSensorSensitivity(final String para,
                                      DisposableObserver<Boolean> observer) {

        super.setGSensorSensitivity(para, observer);

        // The sensitivity value goes into gSensorUrl as given; parseGSensorResult checks the
        // reply.
        requests.get(CameraCommands.gSensorUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseGSensorResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> gSensorError(observer))
                .subscribe(observer);
    }

    /**
     * 设置狩猎模式
     */
    @Override
    public void setHuntMode(String value, DisposableObserver<Boolean> observer) {

        super.setHuntMode(value, observer);

        // Single request built by huntModeUrl; parseHuntModeResult checks the reply.
        requests.get(CameraCommands.huntModeUrl(value))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseHuntModeResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> huntModeError(observer))
                .subscribe(observer);
    }

    /**
     * 设置ISO
     */
    @Override
    public void setISO(String value, DisposableObserver<Boolean> observer) {

        super.setISO(value, observer);

        // The ISO value goes into isoUrl unchanged; parseIsoResult checks the reply.
        requests.get(CameraCommands.isoUrl(value))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseIsoResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> isoError(observer))
                .subscribe(observer);
    }

    @Override
    public void setIrRed(String value, DisposableObserver<Boolean> observer) {
        super.setIrRed(value, observer);

        // Single request built by irRedUrl; parseIrRedResult checks the reply.
        requests.get(CameraCommands.irRedUrl(value))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseIrRedResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> irRedError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setKeyTone(String value, DisposableObserver<Boolean> observer) {
        super.setKeyTone(value, observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setLDCState(String value, DisposableObserver<Boolean> observer) {
        super.setLDCState(value, observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setLightFrequency(String value, DisposableObserver<Boolean> observer) {
        super.setLightFrequency(value, observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setLiveStreamState(String para, DisposableObserver observer) {
        super.setLiveStreamState(para, observer);
    }

    @Override
    public void setLoopRecordingParam(String para, DisposableObserver<Boolean> observer) {

        super.setLoopRecordingParam(para, observer);

        // Same three-step sequence as setDateWaterMarkState, with the loop recording parameter in
        // the middle. The final parse checks the reply to the closing cmd2015 "1" request.
        requests.get(CameraCommands.cmd2015Url("0"))
                .toObservable()
                .flatMap(response -> loopRecordingPrecheck(para, response))
                .onTerminateDetach()
                .flatMap(response -> loopRecordingFollowUp(response))
                .onTerminateDetach()
                .map(this::parseLoopRecordingResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> loopRecordingError(observer))
                .subscribe(observer);
    }

    /**
     * 循环录像时间长度设置
     */
    @Override
    public void setLoopRecordingTime(final String para,
                                     DisposableObserver<Boolean> observer) {

        super.setLoopRecordingTime(para, observer);

        // Single request built by loopRecordingTimeUrl, unlike setLoopRecordingParam, which wraps
        // its request in the cmd2015 steps.
        requests.get(CameraCommands.loopRecordingTimeUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseLoopRecordingTimeResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> loopRecordingTimeError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setMirrorState(String para, DisposableObserver<Boolean> observer) {
        super.setMirrorState(para, observer);
    }

    @Override
    public void setMonitor(String para, DisposableObserver<Boolean> observer) {

        super.setMonitor(para, observer);

        // Single request built by monitorUrl; parseMonitorResult checks the reply.
        requests.get(CameraCommands.monitorUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseMonitorResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> monitorError(observer))
                .subscribe(observer);
    }

    /**
     * 设置监控时间段
     */
    @Override
    public void setMonitorPeriod(final String para0, final String para1,
                                 String dayStr, DisposableObserver<Boolean> observer) {

        super.setMonitorPeriod(para0, para1, dayStr, observer);

        // All three arguments go into one URL built by monitorPeriodUrl; one successful reply
        // covers the whole period setting.
        requests.get(CameraCommands.monitorPeriodUrl(para0, para1, dayStr))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseMonitorPeriodResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> monitorPeriodError(observer))
                .subscribe(observer);
    }

    /**
     * 设置移动侦测
     */
    @Override
    public void setMotionDetectionState(final String para,
                                        DisposableObserver<Boolean> observer) {

        super.setMotionDetectionState(para, observer);

        // The motion detection value goes into motionDetectionUrl as given;
        // parseMotionDetectionResult checks the reply.
        requests.get(CameraCommands.motionDetectionUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseMotionDetectionResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> motionDetectionError(observer))
                .subscribe(observer);
    }

    @Override
    public void setPIPState(String para, DisposableObserver<Boolean> observer) {

        super.setPIPState(para, observer);

        // Single request built by pipStateUrl; parsePipResult checks the reply.
        requests.get(CameraCommands.pipStateUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePipResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> pipStateError(observer))
                .subscribe(observer);
    }

    @Override
    public void setParkingGuardParam(String para, DisposableObserver<Boolean> observer) {

        super.setParkingGuardParam(para, observer);

        // Single request built by parkingGuardUrl; parseParkingGuardResult checks the reply.
        requests.get(CameraCommands.parkingGuardUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseParkingGuardResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> parkingGuardError(observer))
                .subscribe(observer);
    }

    @Override
    public void setParkingTimeLapseRecordingDuration(String para, DisposableObserver<Boolean> observer) {

        super.setParkingTimeLapseRecordingDuration(para, observer);

        // Single request; parseTimeLapseDurationResult checks the reply to the duration URL.
        requests.get(CameraCommands.parkingTimeLapseDurationUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimeLapseDurationResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> parkingTimeLapseDurationError(observer))
                .subscribe(observer);
    }

    @Override
    public void setParkingTimeLapseRecordingFPS(String para, DisposableObserver<Boolean> observer) {

        super.setParkingTimeLapseRecordingFPS(para, observer);

        // Single request; parseTimeLapseFpsResult checks the reply to the frame rate URL.
        requests.get(CameraCommands.parkingTimeLapseFpsUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimeLapseFpsResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> timeLapseFpsError(observer))
                .subscribe(observer);
    }

    @Override
    public void setPhotoColor(String para, DisposableObserver<Boolean> observer) {

        super.setPhotoColor(para, observer);

        // Single request built by photoColorUrl; parsePhotoColorResult checks the reply.
        requests.get(CameraCommands.photoColorUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePhotoColorResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> photoColorError(observer))
                .subscribe(observer);
    }

    @Override
    public void setPhotoQuality(String para, DisposableObserver<Boolean> observer) {

        super.setPhotoQuality(para, observer);

        // Single request built by photoQualityUrl; parsePhotoQualityResult checks the reply.
        requests.get(CameraCommands.photoQualityUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePhotoQualityResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> photoQualityError(observer))
                .subscribe(observer);
    }

    @Override
    public void setPhotoResolution(String para, DisposableObserver<Boolean> observer) {

        super.setPhotoResolution(para, observer);

        // Single request; unlike setRecordingResolution, the photo resolution is not wrapped in
        // the cmd2015 steps.
        requests.get(CameraCommands.photoResolutionUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePhotoResolutionResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> photoResolutionError(observer))
                .subscribe(observer);
    }

    /**
     * 设置PIR间隔
     */
    @Override
    public void setPirInterval(final String para,
                               DisposableObserver<Boolean> observer) {

        super.setPirInterval(para, observer);

        // The interval value goes into pirIntervalUrl as given; parsePirIntervalResult checks the
        // reply.
        requests.get(CameraCommands.pirIntervalUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePirIntervalResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> pirIntervalError(observer))
                .subscribe(observer);
    }

    /**
     * 设置PIR灵敏度
     */
    @Override
    public void setPirSensitivity(final String para,
                                  DisposableObserver<Boolean> observer) {

        super.setPirSensitivity(para, observer);

        // The sensitivity value goes into pirSensitivityUrl as given; parsePirSensitivityResult
        // checks the reply.
        requests.get(CameraCommands.pirSensitivityUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePirSensitivityResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> pirSensitivityError(observer))
                .subscribe(observer);
    }

    @Override
    public void setPowerOff(String para, DisposableObserver<Boolean> observer) {

        super.setPowerOff(para, observer);

        // Single request built by powerOffUrl; true means only that the reply to this request
        // passed both checks.
        requests.get(CameraCommands.powerOffUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parsePowerOffResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> powerOffError(observer))
                .subscribe(observer);
    }

    @Override
    public void setRecordingAudio(String para, DisposableObserver<Boolean> observer) {

        super.setRecordingAudio(para, observer);

        // Single request built by recordingAudioUrl; parseRecordingAudioResult checks the reply.
        requests.get(CameraCommands.recordingAudioUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseRecordingAudioResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordingAudioError(observer))
                .subscribe(observer);
    }

    /**
     * 录像分辨率
     */
    @Override
    public void setRecordingResolution(final String para, DisposableObserver<Boolean> observer) {

        // Sends cmd2015 "0", then the resolution, then cmd2015 "1", with the same checks between
        // steps as setDateWaterMarkState.
        super.setRecordingResolution(para, observer);

        // Same three-step order, with the recording resolution in the middle.
        requests.get(CameraCommands.cmd2015Url("0"))
                .toObservable()
                .flatMap(response -> recordingResolutionPrecheck(para, response))
                .onTerminateDetach()
                .flatMap(response -> recordingResolutionFollowUp(response))
                .onTerminateDetach()
                .map(this::parseRecordingResolutionResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordingResolutionError(observer))
                .subscribe(observer);
    }

    @Override
    public void setRecordingState(String para, DisposableObserver<Boolean> observer) {

        super.setRecordingState(para, observer);

        // true reports only that the request was accepted; it does not read back the recording
        // state, which getRecordingState queries separately.
        requests.get(CameraCommands.recordingStateUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseRecordingStateResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> recordingStateError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setScreenBrightness(String para, DisposableObserver<Boolean> observer) {
        super.setScreenBrightness(para, observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setScreenOffDelay(String para, DisposableObserver<Boolean> observer) {
        super.setScreenOffDelay(para, observer);
    }

    @Override
    public void setSharpness(String para, DisposableObserver<Boolean> observer) {

        super.setSharpness(para, observer);

        // Single request built by sharpnessUrl; parseSharpnessResult checks the reply.
        requests.get(CameraCommands.sharpnessUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseSharpnessResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> sharpnessError(observer))
                .subscribe(observer);
    }

    @Override
    public void setSoundVolume(String para, DisposableObserver<Boolean> observer) {

        super.setSoundVolume(para, observer);

        // Single request built by soundVolumeUrl. The setVolume override further down only
        // delegates and sends nothing.
        requests.get(CameraCommands.soundVolumeUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseSoundVolumeResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> soundVolumeError(observer))
                .subscribe(observer);
    }

    /**
     * 电视格式的设置
     */
    @Override
    public void setTVFormat(final String para,
                            DisposableObserver<Boolean> observer) {

        super.setTVFormat(para, observer);

        // The format value goes into tvFormatUrl as given; parseTvFormatResult checks the reply.
        requests.get(CameraCommands.tvFormatUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTvFormatResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> tvFormatError(observer))
                .subscribe(observer);
    }

    /**
     * 时间格式设置
     */
    @Override
    public void setTimeFormat(final String para,
                              DisposableObserver<Boolean> observer) {

        super.setTimeFormat(para, observer);

        // Single request built by timeFormatUrl; parseTimeFormatResult checks the reply.
        requests.get(CameraCommands.timeFormatUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimeFormatResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> timeFormatError(observer))
                .subscribe(observer);
    }

    @Override
    public void setTimeLapseRecordingParam(String para, DisposableObserver<Boolean> observer) {

        super.setTimeLapseRecordingParam(para, observer);

        // Single request built by timeLapseParamUrl; parseTimeLapseParamResult checks the reply.
        requests.get(CameraCommands.timeLapseParamUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimeLapseParamResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> timeLapseParamError(observer))
                .subscribe(observer);
    }

    /**
     * 定时拍照设置
     */
    @Override
    public void setTimedCapture(final String para,
                                DisposableObserver<Boolean> observer) {

        super.setTimedCapture(para, observer);

        // Single request built by timedCaptureUrl; parseTimedCaptureResult checks the reply.
        requests.get(CameraCommands.timedCaptureUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimedCaptureResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> timedCaptureError(observer))
                .subscribe(observer);
    }

    /**
     * 定时拍照设置
     */
    @Override
    public void setTimedPhoto(final String para,
                              DisposableObserver<Boolean> observer) {

        super.setTimedPhoto(para, observer);

        // Single request built by timedPhotoUrl; it is a separate command from setTimedCapture
        // although both carry the same doc comment.
        requests.get(CameraCommands.timedPhotoUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimedPhotoResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> timedPhotoError(observer))
                .subscribe(observer);
    }

    /**
     * 定时拍照间隔设置
     */
    @Override
    public void setTimedPhotoInterval(final String para,
                                      DisposableObserver<Boolean> observer) {

        super.setTimedPhotoInterval(para, observer);

        // Single request built by timedPhotoIntervalUrl; parseTimedPhotoIntervalResult checks the
        // reply.
        requests.get(CameraCommands.timedPhotoIntervalUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTimedPhotoIntervalResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> timedPhotoIntervalError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setUSBMode(String para, DisposableObserver<Boolean> observer) {
        super.setUSBMode(para, observer);
    }

    @Override
    public void setVideoCodecType(String para, DisposableObserver<Boolean> observer) {

        super.setVideoCodecType(para, observer);

        // Single request built by videoCodecUrl; parseVideoCodecResult checks the reply.
        requests.get(CameraCommands.videoCodecUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseVideoCodecResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> videoCodecError(observer))
                .subscribe(observer);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setVolume(String para, DisposableObserver<Boolean> observer) {
        super.setVolume(para, observer);
    }


    /**
     * 设置WDR或HDR模式
     */
    @Override
    public void setWDRHDRState(final String targetState, DisposableObserver<Boolean> observer) {

        super.setWDRHDRState(targetState, observer);

        // Same three-step sequence around cmd2015 as the other wrapped setters, with the WDR or
        // HDR state in the middle request.
        requests.get(CameraCommands.cmd2015Url("0"))
                .toObservable()
                .flatMap(response -> wdrHdrPrecheck(targetState, response))
                .onTerminateDetach()
                .flatMap(response -> wdrHdrFollowUp(response))
                .onTerminateDetach()
                .map(this::parseWdrHdrResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> wdrHdrError(observer))
                .subscribe(observer);
    }

    /**
     * 设置白平衡
     */
    @Override
    public void setWhiteBalance(String value, DisposableObserver<Boolean> observer) {

        super.setWhiteBalance(value, observer);

        // The value goes into whiteBalanceUrl as given; parseWhiteBalanceResult checks the reply.
        requests.get(CameraCommands.whiteBalanceUrl(value))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseWhiteBalanceResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> whiteBalanceError(observer))
                .subscribe(observer);
    }

    @Override
    public void setWhiteLed(String value, DisposableObserver<Boolean> observer) {
        super.setWhiteLed(value, observer);

        // Single request built by whiteLedUrl; parseWhiteLedResult checks the reply.
        requests.get(CameraCommands.whiteLedUrl(value))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseWhiteLedResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> whiteLedError(observer))
                .subscribe(observer);
    }

    /**
     * wifi开关设置
     */
    @Override
    public void setWiFiOff(final String para,
                           DisposableObserver<Boolean> observer) {

        super.setWiFiOff(para, observer);

        // Single request built by wifiOffUrl; parseWiFiOffResult checks the reply.
        requests.get(CameraCommands.wifiOffUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseWiFiOffResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> wiFiOffError(observer))
                .subscribe(observer);
    }

    /**
     * 设置WiFi 密码
     */
    @Override
    public void setWiFiPassphrase(String para, DisposableObserver<Boolean> observer) {

        super.setWiFiPassphrase(para, observer);

        // null and "" are both rejected before any request. With an observer the caller gets
        // onError; without one the rejection is only logged.
        if (TextUtils.isEmpty(para)) {
            if (observer != null) {
                observer.onError(new IllegalArgumentException("Invalid option for command 'setWiFiPassphrase'"));
            } else {
                Logger.t(Tag.PROTOCOL).e("Invalid option[" + para + "] for command 'setWiFiPassphrase'");
            }
            return;
        }

        // Two requests: the passphrase itself, then passphraseFollowUp's cmd3018 "0" request. Only
        // the second reply is checked for success; the first must merely have a body.
        requests.get(CameraCommands.wifiPassphraseUrl(para))
                .toObservable()
                .flatMap(this::passphraseFollowUp)
                .map(this::parseWiFiPassphraseResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> wiFiPassphraseSetError(observer))
                .subscribe(observer);
    }

    /**
     * 设置WiFi名称
     */
    @Override
    public void setWiFiSSID(String para, DisposableObserver<Boolean> observer) {

        super.setWiFiSSID(para, observer);

        // Same empty check as setWiFiPassphrase, rejecting null and "" before any request.
        if (TextUtils.isEmpty(para)) {
            if (observer != null) {
                observer.onError(new IllegalArgumentException("Invalid option for command 'setWifiSSID'"));
            } else {
                Logger.t(Tag.PROTOCOL).e("Invalid option[" + para + "] for command 'setWifiSSID'");
            }
            return;
        }

        // Same two-step shape as setWiFiPassphrase: the SSID request, then ssidFollowUp sends
        // cmd3018 "0" and parseWiFiSsidResult checks that second reply.
        requests.get(CameraCommands.wifiSsidUrl(para))
                .toObservable()
                .flatMap(this::ssidFollowUp)
                .map(this::parseWiFiSsidResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> wiFiSsidError(observer))
                .subscribe(observer);
    }

    /**
     * 设置工作模式
     */
    @Override
    public void setWorkMode(final String para,
                            DisposableObserver<Boolean> observer) {

        super.setWorkMode(para, observer);

        // Integer.parseInt runs on the calling thread before any request, so a null or non-numeric
        // para throws NumberFormatException to the caller instead of reaching the observer. A
        // numeric mode that CommandCodeMapper.toWorkModeIndex maps below 0 is rejected.
        if (CommandCodeMapper.toWorkModeIndex(Integer.parseInt(para)) < 0) {
            if (observer != null) {
                observer.onError(new IllegalArgumentException("Invalid option for command 'setWorkMode'"));
            } else {
                Logger.t(Tag.PROTOCOL).e("Invalid option[" + para + "] for command 'setWorkMode'");
            }
            return;
        }

        // The original para string, not the mapped index, goes into workModeUrl.
        requests.get(CameraCommands.workModeUrl(para))
                .toObservable()
                .onTerminateDetach()
                .map(this::parseWorkModeResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> workModeError(observer))
                .subscribe(observer);
    }

    /**
     * 拍照
     */
    @Override
    public void takePic(DisposableObserver<Boolean> observer) {

        super.takePic(observer);

        // The reply is parsed as a NovaCapture rather than a plain status, but it gets the same
        // null and success checks.
        requests.get(CameraCommands.takePicUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTakePicResult)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> takePicError(observer))
                .subscribe(observer);
    }

    /**
     * 录像中抓拍
     */
    @Override
    public void takePicDuringRecording(String para,
                                       DisposableObserver<Boolean> observer) {

        super.takePicDuringRecording(para, observer);

        // para is passed only to the superclass; takePicDuringRecordingUrl takes no argument.
        requests.get(CameraCommands.takePicDuringRecordingUrl())
                .toObservable()
                .onTerminateDetach()
                .map(this::parseTakePicDuringRecording)
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> takePicDuringRecordingError(observer))
                .subscribe(observer);
    }

    @Override
    public void deleteFile(List<String> deletePathList, DisposableObserver<Boolean> observer) {
        super.deleteFile(deletePathList, observer);

        // Same one-at-a-time deletion as the array form, following the list's iteration order,
        // with one true per path. A null or empty list is rejected the same way as an empty array.
        if (deletePathList != null && !deletePathList.isEmpty()) {
            Observable.fromIterable(deletePathList)
                    .onTerminateDetach()
                    .concatMap(this::deleteFileListStep)
                    .onTerminateDetach()
                    .map(this::parseDeleteFileListResult)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> deleteFileListError(observer))
                    .subscribe(observer);
        } else {
            if (observer != null) {
                observer.onError(new IllegalArgumentException("Invalid option for command 'deleteFile'"));
            } else {
                Logger.t(Tag.PROTOCOL).e("Invalid option[" + deletePathList + "] for command 'deleteFile'");
            }
        }
    }

    /**
     * Runs from doOnDispose, so it fires only on disposal and never after a normal error or
     * completion. A null observer is skipped.
     */
    private static void copyFileError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * After both checks the reported value decides the outcome: "0" throws code 406, "2" throws
     * code 408, and any other number, such as "1", gives true. A value that is not a number throws
     * NumberFormatException.
     */
    private Boolean parseCopyFileResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));
        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        int reportCode = Integer.parseInt(responseStatus.getValue());

        switch (reportCode) {
            case 0:
                throw new UnifiedLinkException(406);
            case 2:
                throw new UnifiedLinkException(408);
            default:
                return Boolean.TRUE;
        }
    }

    /**
     * Called by concatMap once per path, only after the previous path's request has finished, so
     * the device never sees two deletions at once.
     */
    private ObservableSource<Response> deleteFileStep(String path) throws Exception {
        return requests.get(CameraCommands.deleteFileUrl(path))
                .toObservable();
    }

    /**
     * Shared by the array form of deleteFile. One disposal sends a single code 101, however many
     * paths are still waiting.
     */
    private static void deleteFilesError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Runs once per deleted path; each true means that path's reply passed both checks.
     */
    private Boolean parseDeleteFileResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void formatMemoryCardError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the format request; the chosen option is not echoed back or compared.
     */
    private Boolean parseFormatMemoryCard(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void batteryError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Non-numeric values throw NumberFormatException before toBatteryLevel is reached.
     */
    private Integer parseBattery(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return CommandCodeMapper.toBatteryLevel(
                Integer.parseInt(responseStatus.getValue()));
    }

    private static void externalCardError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Both checks run before the value is parsed; the raw int is then converted by toCardState.
     */
    private Integer parseExternalCardState(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return CommandCodeMapper
                .toCardState(Integer.parseInt(responseStatus.getValue()));
    }

    private static void fileCopyProgressError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * For example "57" returns 57 and "9951" throws code 404. Only 9949 to 9952 are treated as
     * errors; any other int, including one above 100 or below 0, is passed through as progress.
     */
    private Integer parseFileCopyProgress(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        int reportCode = Integer.parseInt(responseStatus.getValue());

        // 9949~9952 为设备返回的错误码，其余为拷贝进度
        switch (reportCode) {
            case 9949:
                throw new UnifiedLinkException(412);
            case 9950:
                throw new UnifiedLinkException(406);
            case 9951:
                throw new UnifiedLinkException(404);
            case 9952:
                throw new UnifiedLinkException(403);
            default:
                return reportCode;
        }
    }

    private static void fileCopyStateError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Only the first entry whose cmd is "9950" counts: status "1" gives true and any other status
     * false. An empty list, or one without that entry, throws code 402 instead of answering false.
     * There is no success check on the list.
     */
    private Boolean parseFileCopyState(Response response) throws Exception {

        List<NovaStatus> responseStatus = ResponseParser.toStatusList(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        boolean state = false;
        boolean findCommandCode = false;

        for (NovaStatus novaStatus : responseStatus) {
            if (String.valueOf(9950).equals(novaStatus.getCmd())) {
                state = "1".equals(novaStatus.getStatus());
                findCommandCode = true;
                break;
            }
        }

        if (findCommandCode) {
            return state;
        }

        throw new UnifiedLinkException(402);
    }

    private static void fileListError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Nothing is checked here. If the parser returns null, RxJava's map rejects it and the
     * observer gets a NullPointerException through onError.
     */
    private List<FileInfo> parseFileList(Response response) throws Exception {

        return ResponseParser.toFileList(bodyOf(response));
    }

    private static void liveStreamUrlError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * No checks here either; a null map from the parser ends the chain with a NullPointerException
     * from map.
     */
    private Map<Integer, String> parseLiveStreamUrls(Response response) throws Exception {

        return ResponseParser.toStreamUrls(bodyOf(response));
    }

    private static void menuActiveStatusError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Builds one CommandState per entry in the reply's order, each holding the mapped key, the raw
     * cmd and the raw status. The cache is cleared and refilled only after the whole list is
     * built, so a parse that throws midway leaves the previous cache untouched.
     */
    private List<CommandState> parseMenuActiveStatus(Response response) throws Exception {

        List<NovaStatus> responseStatus = ResponseParser.toStatusList(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        List<CommandState> result = new ArrayList<>();

        for (NovaStatus status : responseStatus) {

            CommandState commandState = new CommandState(CommandCodeMapper
                    .toCommandKey(status.getCmd()),
                    status
                            .getCmd(), status
                    .getStatus());

            result.add(commandState);
        }

        commandStateCache.clear();
        commandStateCache.addAll(result);

        return result;
    }

    private static void menuListError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * The map's keys are dropped; only its Command values reach the observer, as a new ArrayList.
     */
    private ArrayList<Command> parseMenuList(Response response) throws Exception {

        Map<String, Command> rawMenuList = ResponseParser
                .toCommandMap(bodyOf(response));

        ResponseValidator.requireNonNull(rawMenuList);

        return new ArrayList<>(rawMenuList.values());
    }

    private static void recordableTimeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Only the null check runs, so a status that fails the success check still returns its value.
     * A non-numeric value throws NumberFormatException.
     */
    private Integer parseRecordableTimeRemaining(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        return Integer.parseInt(responseStatus.getValue());
    }

    private static void recordingStateQueryError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * The first entry with cmd "2016" decides: status "1" gives true, anything else false. If no
     * such entry exists, the answer is false rather than an error.
     */
    private Boolean parseRecordingState(Response response) throws Exception {

        List<NovaStatus> responseStatus = ResponseParser.toStatusList(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        for (NovaStatus status : responseStatus) {
            if (String.valueOf(2016).equals(status.getCmd())) {
                return "1".equals(status.getStatus());
            }
        }

        return false;
    }

    private static void recordingTimeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Same handling as parseRecordableTimeRemaining: a null check, then a raw int parse.
     */
    private Integer parseRecordingTime(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        return Integer.parseInt(responseStatus.getValue());
    }

    private static void storageSpacesError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * An empty or null value or total becomes -1, keeping a missing figure apart from a real 0.
     * Figures are parsed as long, so sizes beyond the int range fit, while non-numeric text throws
     * NumberFormatException.
     */
    private StorageSpaceInfo parseStorageSpaces(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        StorageSpaceInfo storageSpaceInfo = new StorageSpaceInfo();

        String availableMemory = responseStatus.getValue();
        String totalMemory = responseStatus.getTotal();

        if (TextUtils.isEmpty(availableMemory)) {
            storageSpaceInfo.setAvailable(-1L);
        } else {
            storageSpaceInfo.setAvailable(Long.parseLong(availableMemory));
        }

        if (TextUtils.isEmpty(totalMemory)) {
            storageSpaceInfo.setTotal(-1L);
        } else {
            storageSpaceInfo.setTotal(Long.parseLong(totalMemory));
        }

        return storageSpaceInfo;
    }

    private static void versionError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Only the null check runs; the returned string may be null or empty if the status has no
     * string field.
     */
    private String parseVersion(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        return responseStatus.getString();
    }

    private static void wiFiPassphraseError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * A null Wi-Fi info fails the check; a present object with no passphrase returns whatever
     * getPassphrase holds.
     */
    private String parseWifiPassphrase(Response response) throws Exception {

        NovaWifiInfo wifiInfo = ResponseParser.toWifiInfo(bodyOf(response));

        ResponseValidator.requireNonNull(wifiInfo);

        return wifiInfo.getPassphrase();
    }

    private static void workModeQueryError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Values outside 0 to 4, such as 7, fall out of the switch and return RECORDING, the same as 0
     * to 2. Non-numeric values throw NumberFormatException.
     */
    private Integer parseWorkMode(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        int mode = Integer.parseInt(responseStatus.getValue());

        // 设备模式 0~2 映射为 1，3 映射为 2，4 映射为 0，其余为 1
        switch (mode) {
            case 0:
            case 1:
            case 2:
                return CommandConstant.WorkMode.RECORDING;
            case 3:
                return CommandConstant.WorkMode.PLAYBACK;
            case 4:
                return CommandConstant.WorkMode.PHOTO;
        }

        return CommandConstant.WorkMode.RECORDING;
    }

    /**
     * Checks only that the passphrase reply has a body: an empty or null body throws code 201. Any
     * non-empty body, whatever it reports, leads to the cmd3018 "0" request, whose reply
     * parseWiFiPassphraseResult then checks.
     */
    private ObservableSource<Response> passphraseFollowUp(Response response) throws Exception {
        if (TextUtils.isEmpty(bodyOf(response))) {
            throw new UnifiedLinkException(201);
        } else {
            return requests.get(CameraCommands.cmd3018Url("0"))
                    .toObservable();
        }
    }

    private static void wiFiPassphraseSetError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the cmd3018 request, not to the passphrase request itself.
     */
    private Boolean parseWiFiPassphraseResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    /**
     * Serves loadCommands. A disposal at any of its three steps gives the same code 101.
     */
    private static void loadCommandsError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * First step of loadCommands. Every parsed menu entry is copied into commands under the
     * parser's keys; putAll lets a repeated key overwrite an earlier one. The status list is
     * requested next.
     */
    private ObservableSource<Response> collectMenuCommands(Map<String, Command> commands,
                                                 Response response) throws Exception {

        Map<String, Command> tempMenu = ResponseParser
                .toCommandMap(bodyOf(response));

        ResponseValidator.requireNonNull(tempMenu);

        commands.putAll(tempMenu);

        return requests.get(CameraCommands.statusListUrl())
                .toObservable();
    }

    /**
     * Second step. For each status whose mapped key is a known command, the option whose index, as
     * text, equals the status becomes active by its list position. For example, options with
     * indexes 5 and 10 and status "10" make position 1 active. A command with no matching option
     * keeps its previous active value but is still added to menu; one with null options is left
     * out.
     */
    private ObservableSource<Response> buildMenuCommands(Map<String, Command> menu,
                                               Map<String, Command> commands,
                                               Map<String, String> statusMap,
                                               Context context,
                                               Response response) throws Exception {

        List<NovaStatus> responseStatus = ResponseParser.toStatusList(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);

        // menu is still empty when initSpecialFunction receives it, since entries are added only
        // in the loop below.
        UnifiedLink.getInstance().initSpecialFunction(menu);

        for (NovaStatus status : responseStatus) {

            String commandKey = CommandCodeMapper.toCommandKey(status.getCmd());

            if (commands.containsKey(commandKey)) {

                Command menuItem = commands.get(commandKey);

                if (null != menuItem && menuItem.getOptions() != null) {
                    for (int index = 0; index < menuItem.getOptions()
                            .size(); index++) {
                        if (String
                                .valueOf(menuItem.getOptions().get(index)
                                        .getIndex())
                                .equals(status.getStatus())) {
                            menuItem.setActive(index);
                            break;
                        }
                    }

                    menu.put(commandKey, menuItem);
                }
            } else {
                // Keys with no menu entry are not added to menu. Only the video resolution status
                // is saved in statusMap for buildFinalMenu, and every such key is offered to
                // checkSpecialFunctionActive together with the menu built so far.
                if (String.valueOf(MappedCommandTable.VIDEO_RESOLUTION).equals(commandKey)) {
                    statusMap.put(commandKey, status.getStatus());
                }

                UnifiedLink.getInstance().checkSpecialFunctionActive(menu, status, commandKey);
            }
        }

        // A time sync command with manual and auto options and cmd "3005" is built locally from
        // string resources. Because it is put after the loop, it replaces any time sync entry the
        // loop added.
        Option manualOption = new Option(CommandConstant.TimeSyncType.MANUAL, "", String
                .valueOf(CommandConstant.TimeSyncType.MANUAL), context
                .getString(R.string.unifiedlink_command_option_time_sync_manual));
        Option autoOption = new Option(CommandConstant.TimeSyncType.AUTO, "", String
                .valueOf(CommandConstant.TimeSyncType.AUTO), context
                .getString(R.string.unifiedlink_command_option_time_sync_auto));

        ArrayList<Option> timeSyncOptions = new ArrayList<>();

        timeSyncOptions.add(manualOption);
        timeSyncOptions.add(autoOption);

        Command timeSync = new Command(String
                .valueOf(3005),
                String
                        .valueOf(MappedCommandTable.TIME_SYNC), timeSyncOptions);
        menu.put(String
                .valueOf(MappedCommandTable.TIME_SYNC), timeSync);

        // commands is emptied once every status has been matched; from here on only menu carries
        // the entries forward.
        commands.clear();

        // Third request of loadCommands. Its reply is parsed as the recording resolution command
        // in buildFinalMenu.
        return requests.get(CameraCommands.recordingResolutionQueryUrl())
                .toObservable();
    }

    private static void aiParamError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the single reply to the AI parameter request; true only after both checks.
     */
    private Boolean parseArtificialIntelligenceResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void bootSoundError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the boot sound request.
     */
    private Boolean parseBootSoundResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void continueShotError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the continuous shot request.
     */
    private Boolean parseContinueShotResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    /**
     * Uses lenient SimpleDateFormat parsing, the default, so out-of-range fields roll over instead
     * of failing; a month field of 13, for example, rolls into the next year. A ParseException is
     * logged and gives "". Both formats use the default time zone, and new instances per call mean
     * no formatter is shared between threads.
     */
    private static String formatDate(String strDate) {

        String formatedDate = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = sdf.parse(strDate);
            Objects.requireNonNull(date);
            formatedDate = format.format(date);

        } catch (ParseException e) {
            Logger.t(Tag.BASE).e(e, "formatdate catch an exception");
        }
        return formatedDate;
    }

    private static void dateAndTimeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the date reply, then sends the time request. time may be null when formatDate failed,
     * and timeUrl receives it as is.
     */
    private ObservableSource<Response> dateAndTimeFollowUp(String time, Response response) throws Exception {
        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.timeUrl(time))
                .toObservable();
    }

    /**
     * Checks the reply to the time request, the second of the two, so true means both were
     * accepted.
     */
    private Boolean parseDateAndTimeResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void dateFormatError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    private Boolean parseDateFormatResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    /**
     * Checks the reply to cmd2015 "0", then sends the watermark setting.
     */
    private ObservableSource<Response> dateWaterMarkPrecheck(String targetState, Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));
        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.dateWaterMarkUrl(targetState))
                .toObservable();
    }

    private static void dateWaterMarkError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the watermark setting reply, then sends cmd2015 with "1".
     */
    private ObservableSource<Response> dateWaterMarkFollowUp(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.cmd2015Url("1"))
                .toObservable();
    }

    /**
     * Checks the reply to the closing cmd2015 "1" request, so true means all three steps passed.
     */
    private Boolean parseDateWaterMarkResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void deviceLanguageError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the language request.
     */
    private Boolean parseDeviceLanguageResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void deviceNameError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the device name request.
     */
    private Boolean parseDeviceNameResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void diskChangeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the disk change request.
     */
    private Boolean parseDiskChangeResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void evError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the exposure request.
     */
    private Boolean parseEvResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void flipStateError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the flip request.
     */
    private Boolean parseFlipStateResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void gSensorError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the G-sensor request.
     */
    private Boolean parseGSensorResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void huntModeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the hunt mode request.
     */
    private Boolean parseHuntModeResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void isoError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the ISO request.
     */
    private Boolean parseIsoResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void irRedError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the infrared request.
     */
    private Boolean parseIrRedResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    /**
     * Checks the cmd2015 "0" reply before the loop recording parameter is sent.
     */
    private ObservableSource<Response> loopRecordingPrecheck(String targetState, Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));
        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.loopRecordingParamUrl(targetState))
                .toObservable();
    }

    private static void loopRecordingError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the loop recording parameter reply, then sends cmd2015 with "1".
     */
    private ObservableSource<Response> loopRecordingFollowUp(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.cmd2015Url("1"))
                .toObservable();
    }

    /**
     * Checks the closing cmd2015 "1" reply of the loop recording sequence.
     */
    private Boolean parseLoopRecordingResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void loopRecordingTimeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the loop recording time request.
     */
    private Boolean parseLoopRecordingTimeResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void monitorError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the monitor request.
     */
    private Boolean parseMonitorResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void monitorPeriodError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the single reply that covers all three period arguments.
     */
    private Boolean parseMonitorPeriodResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void motionDetectionError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the motion detection request.
     */
    private Boolean parseMotionDetectionResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void pipStateError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the picture-in-picture request.
     */
    private Boolean parsePipResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void parkingGuardError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the parking guard request.
     */
    private Boolean parseParkingGuardResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void parkingTimeLapseDurationError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the parking time-lapse duration request.
     */
    private Boolean parseTimeLapseDurationResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void timeLapseFpsError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the parking time-lapse frame rate request.
     */
    private Boolean parseTimeLapseFpsResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void photoColorError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the photo color request.
     */
    private Boolean parsePhotoColorResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void photoQualityError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the photo quality request.
     */
    private Boolean parsePhotoQualityResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void photoResolutionError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the photo resolution request.
     */
    private Boolean parsePhotoResolutionResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void pirIntervalError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the PIR interval request.
     */
    private Boolean parsePirIntervalResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void pirSensitivityError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the PIR sensitivity request.
     */
    private Boolean parsePirSensitivityResult(Response response) throws Exception {
        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void powerOffError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the power off request.
     */
    private Boolean parsePowerOffResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void recordingAudioError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the recording audio request.
     */
    private Boolean parseRecordingAudioResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void recordingResolutionQueryError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * No checks here; a null Command from the parser ends the chain with a NullPointerException
     * from map.
     */
    private Command parseRecordingResolution(Response response) throws Exception {

        return ResponseParser
                .toCommand(bodyOf(response));
    }

    private static void recordingResolutionError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the cmd2015 "0" reply before the recording resolution is sent.
     */
    private ObservableSource<Response> recordingResolutionPrecheck(String para, Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));
        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.recordingResolutionUrl(para))
                .toObservable();
    }

    /**
     * Checks the recording resolution reply, then sends cmd2015 with "1".
     */
    private ObservableSource<Response> recordingResolutionFollowUp(Response response) throws Exception {
        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.cmd2015Url("1"))
                .toObservable();
    }

    /**
     * Checks the closing cmd2015 "1" reply of the recording resolution sequence.
     */
    private Boolean parseRecordingResolutionResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void recordingStateError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the recording state request.
     */
    private Boolean parseRecordingStateResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void sharpnessError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the sharpness request.
     */
    private Boolean parseSharpnessResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void soundVolumeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the sound volume request.
     */
    private Boolean parseSoundVolumeResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void tvFormatError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the TV format request.
     */
    private Boolean parseTvFormatResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void timeFormatError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the time format request.
     */
    private Boolean parseTimeFormatResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void timeLapseParamError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the time-lapse parameter request.
     */
    private Boolean parseTimeLapseParamResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void timedCaptureError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the timed capture request.
     */
    private Boolean parseTimedCaptureResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void timedPhotoError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the timed photo request.
     */
    private Boolean parseTimedPhotoResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void timedPhotoIntervalError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the timed photo interval request.
     */
    private Boolean parseTimedPhotoIntervalResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void videoCodecError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the video codec request.
     */
    private Boolean parseVideoCodecResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void whiteBalanceError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the white balance request.
     */
    private Boolean parseWhiteBalanceResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void whiteLedError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the white LED request.
     */
    private Boolean parseWhiteLedResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    /**
     * Checks the cmd2015 "0" reply before the WDR or HDR state is sent.
     */
    private ObservableSource<Response> wdrHdrPrecheck(String targetState, Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));
        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.wdrHdrUrl(targetState))
                .toObservable();
    }

    private static void wdrHdrError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the WDR or HDR reply, then sends cmd2015 with "1".
     */
    private ObservableSource<Response> wdrHdrFollowUp(Response response) throws Exception {
        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return requests.get(CameraCommands.cmd2015Url("1"))
                .toObservable();
    }

    /**
     * Checks the closing cmd2015 "1" reply of the WDR or HDR sequence.
     */
    private Boolean parseWdrHdrResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void wiFiOffError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the Wi-Fi off request.
     */
    private Boolean parseWiFiOffResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void wiFiSsidError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Same rule as passphraseFollowUp: an empty or null SSID reply body throws code 201, and any
     * other body leads to the cmd3018 "0" request.
     */
    private ObservableSource<Response> ssidFollowUp(Response response) throws Exception {
        if (TextUtils.isEmpty(bodyOf(response))) {
            throw new UnifiedLinkException(201);
        } else {
            return requests.get(CameraCommands.cmd3018Url("0"))
                    .toObservable();
        }
    }

    /**
     * Checks the reply to the cmd3018 request that follows the SSID change.
     */
    private Boolean parseWiFiSsidResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void workModeError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the work mode request; the mode is not read back.
     */
    private Boolean parseWorkModeResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void takePicError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Parses a NovaCapture rather than a NovaStatus, then applies the same two checks.
     */
    private Boolean parseTakePicResult(Response response) throws Exception {

        NovaCapture capture = ResponseParser.toCapture(bodyOf(response));

        ResponseValidator.requireNonNull(capture);
        ResponseValidator.requireSuccess(capture);

        return Boolean.TRUE;
    }

    private static void takePicDuringRecordingError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the snapshot taken during recording.
     */
    private Boolean parseTakePicDuringRecording(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    private static void deleteFileListError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Runs once per path of the list form of deleteFile; each true means that path was accepted.
     */
    private Boolean parseDeleteFileListResult(Response response) throws Exception {

        NovaStatus responseStatus = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(responseStatus);
        ResponseValidator.requireSuccess(responseStatus);

        return Boolean.TRUE;
    }

    /**
     * Same as deleteFileStep, for the list form of deleteFile.
     */
    private ObservableSource<Response> deleteFileListStep(String path) throws Exception {
        return requests.get(CameraCommands.deleteFileUrl(path))
                .toObservable();
    }

    private static void resetError(DisposableObserver observer) throws Exception {
        if (observer != null) {
            observer.onError(new UnifiedLinkException(101));
        }
    }

    /**
     * Checks the reply to the reset request.
     */
    private Boolean parseResetResult(Response response) throws Exception {

        NovaStatus simpleActionResponse = ResponseParser.toStatus(bodyOf(response));

        ResponseValidator.requireNonNull(simpleActionResponse);
        ResponseValidator.requireSuccess(simpleActionResponse);

        return Boolean.TRUE;
    }

    /**
     * Final step of loadCommands. It adds the recording resolution command to menuMap and marks
     * related commands as not settable. The map is then saved and returned.
     */
    private Map<String, Command> buildFinalMenu(Map<String, String> statusMap,
                               Map<String, Command> menuMap,
                               Context context,
                               Response response) throws Exception {

        Command setting = ResponseParser.toCommand(bodyOf(response));

        ResponseValidator.requireNonNull(setting);

        // The active option comes from the stored video resolution status. An option whose param
        // equals it becomes active; for example, status "2" with params "0", "1", "2" picks
        // position 2. An empty stored status, or no stored status, picks position 0. When the
        // status matches no param, the active value set by the parser is kept.
        if (statusMap.containsKey(setting.getMappedCmd())) {

            String storedStatus = statusMap.get(setting.getMappedCmd());

            if (!TextUtils.isEmpty(storedStatus)) {
                // Here options are matched on getParam, while buildMenuCommands matches on
                // getIndex. The options list must be non-null once a status is stored.
                for (int t = 0; t < setting.getOptions().size(); t++) {
                    if (storedStatus.equals(setting.getOptions().get(t).getParam())) {
                        setting.setActive(t);
                        break;
                    }
                }
            } else {
                setting.setActive(0);
            }

        } else {
            setting.setActive(0);
        }

        // statusMap is no longer needed once the active option has been chosen.
        statusMap.clear();

        // Replaces any entry with the same mapped key that buildMenuCommands added.
        menuMap.put(setting.getMappedCmd(), setting);

        //关联项的当前选项不满足条件时，将目标菜单设为不可设置
        for (Command command : menuMap.values()) {

            // For each relation of each command, the target is marked not settable when the
            // command's active option index differs from the required index. For example, an
            // active option with index 1 against a required "0" disables the target. Targets are
            // only switched off here, never back on, so the result does not depend on HashMap
            // iteration order.
            List<CommandRelation> linkedSettings = command.getRelations();

            if (linkedSettings == null) {
                continue;
            }

            for (CommandRelation relation : linkedSettings) {

                if (menuMap.containsKey(relation.getTargetCmd())) {

                    Command targetSetting = menuMap.get(relation.getTargetCmd());
                    if (targetSetting != null) {
                        // The command's options must be non-null and its active position in range,
                        // or get throws and the whole load ends with onError.
                        String currentValue = String.valueOf(command.getOptions()
                                .get(command.getActive())
                                .getIndex());
                        if (!currentValue.equals(relation.getRequiredIndex())) {
                            targetSetting.setSetable(false);
                            menuMap.put(relation.getTargetCmd(), targetSetting);
                        }
                    }
                }
            }
        }

        // The finished map is passed to MenuStore.save before it is returned. The observer
        // receives this same map instance.
        MenuStore.save(context, menuMap);

        Logger.t(Tag.PROTOCOL).d("finalMenuMap: %s", menuMap.toString());

        return menuMap;
    }
}
