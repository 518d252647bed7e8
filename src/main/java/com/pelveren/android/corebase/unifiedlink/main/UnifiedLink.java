package com.pelveren.android.corebase.unifiedlink.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.Response;
import com.pelveren.android.base.net.XHttp;
import com.pelveren.android.corebase.unifiedlink.R;
import com.pelveren.android.corebase.unifiedlink.api.IProtocol;
import com.pelveren.android.corebase.unifiedlink.api.ProtocolBase;
import com.pelveren.android.corebase.unifiedlink.api.HisnetProtocol;
import com.pelveren.android.corebase.unifiedlink.api.NovatekCommandApi;
import com.pelveren.android.corebase.unifiedlink.constant.MappedCommandTable;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.hisnet.HiStatus;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaStatus;
import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;
import com.pelveren.android.corebase.unifiedlink.service.DeviceNotificationService;
import com.pelveren.android.corebase.unifiedlink.util.CryptUtil;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CameraCommands;
import unnamed.CommandCodeMapper;
import unnamed.ResponseParser;
import unnamed.MenuStore;
import unnamed.CommandRelation;
import unnamed.ResponseValidator;
import unnamed.HisnetUrls;
import unnamed.HisnetParser;
import unnamed.DeviceKeys;

/**
 * UnifiedLink API 的核心控制类，负责协议初始化、命令加载、设备检测与状态维护。
 */
public class UnifiedLink {
    /**
     * Null until switchProtocol runs and again after disconnect; proxy() throws instead of
     * returning null.
     */
    private IProtocol proxy = null;
    /**
     * Replaced with a new instance by every switchProtocol, so observers registered on an earlier
     * connection are not carried over and must be added again after each connect; while it is
     * null, the observe, remove and post calls in this class do nothing.
     */
    private MutableLiveData<List<Command>> commandLiveData = null;
    /**
     * Set only from onServiceConnected, so it can still be null right after bindService returns;
     * the notification methods check it before use.
     */
    private DeviceNotificationService.NotificationBinder notificationService = null;

    private int protocolType = Protocol.UNDEFINED;
    /**
     * Holds the result of bindService and decides whether disconnect calls unbindService, which
     * must only be called for a binding that was made.
     */
    private boolean serviceBound = false;
    /**
     * onServiceConnected reads protocolType() when the binding completes; switchProtocol assigns
     * protocolType before binding, so the service starts with the newly selected protocol.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service must return a NotificationBinder from onBind, otherwise this cast
            // throws.
            notificationService = (DeviceNotificationService.NotificationBinder) iBinder;
            notificationService.start(protocolType());
            Logger.t(Tag.BASE).i("Device notification service start");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the binder reference is dropped; serviceBound stays true, so disconnect still
            // unbinds while reset and enable requests are skipped until the service reconnects.
            notificationService = null;
        }
    };

    /**
     * Shared by the connect requests and, through setupNetClient, by the protocol implementation
     * behind the proxy.
     */
    private XHttp netClient;
    /**
     * Shared cache of device commands keyed by String.valueOf of a MappedCommandTable value;
     * rebuilt by the connect chain, rewritten by CommandObserver after each command and read by
     * the has/is queries; commands() returns this same map.
     */
    private Map<String, Command> commands;

    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private volatile static UnifiedLink instance = null;

    /**
     * 使用单例进行初始化
     */
    private UnifiedLink() {
        // At most 3 concurrent requests and a connect timeout of 10 in the units XHttp uses; the
        // same client serves both protocols.
        netClient = new XHttp.Builder()
                .maxRequests(3)
                .connectTimeout(10L)
                .build();

        commands = new HashMap<>();

        // Installs a global RxJava handler only when none is set, so errors RxJava cannot deliver
        // (for example after a subscriber has been disposed) are logged instead of reaching the
        // thread's uncaught exception handler; a handler set elsewhere is kept.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(throwable -> Logger.t(Tag.BASE).e(throwable, "RxErrorHandler catch an exception"));
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UnifiedLink getInstance() {
        if (instance == null) {
            synchronized (UnifiedLink.class) {
                if (instance == null) {
                    instance = new UnifiedLink();
                }
            }
        }
        return instance;
    }

    /**
     * 与设备建立连接，根据回调返回成功或失败的原因
     */
    public void connect(Context context, DisposableObserver<Boolean> observer) {
        // The identifier comes from the device key of this context and a new random private key is
        // made on every call; both are used only if the fallback authentication path runs.
        String identifier = DeviceKeys.deviceKey(context);
        String privateKey = CryptUtil.random();

        connectInternal(context, privateKey, identifier, observer);
    }

    /**
     * 与设备断开连接
     */
    public void disconnect(Context context) {
        // Unbinds through the application context because switchProtocol bound through it; binding
        // and unbinding must use the same context.
        if (context != null && serviceBound) {
            if (notificationService != null) {
                notificationService.stop();
            }

            context.getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
            notificationService = null;
        }

        // Clears the connection state but leaves the commands map as it was, so the has/is queries
        // keep answering from the last connection until the next connect rebuilds it.
        commandLiveData = null;
        protocolType = Protocol.UNDEFINED;
        proxy = null;
    }

    /**
     * 观察命令变化
     */
    public void observeCommandState(LifecycleOwner owner, Observer<List<Command>> observer) {
        // Before a successful connect this silently registers nothing, so observers must be added
        // after the connect observer reports success.
        if (commandLiveData != null) {
            commandLiveData.observe(owner, observer);
        }
    }

    /**
     * 当前已建立成功的协议类型
     */
    public int protocolType() {
        return protocolType;
    }

    /**
     * 返回一个 IProtocol 实例，用来使用具体的协议命令
     */
    public IProtocol proxy() throws IllegalStateException {
        if (proxy == null) {
            throw new IllegalStateException("connect first");
        }
        return proxy;
    }

    /**
     * 移除命令的观察与生命周期的绑定
     */
    public void removeObserver(Observer<List<Command>> observer) {
        if (commandLiveData != null) {
            commandLiveData.removeObserver(observer);
        }
    }

    /**
     * 移除命令的观察与生命周期的绑定
     */
    public void removeObservers(LifecycleOwner owner) {
        if (commandLiveData != null) {
            commandLiveData.removeObservers(owner);
        }
    }

    /**
     * 根据参数重置特定命令的当前选项
     */
    public void resetCommand(int key, String param) {
        // Selects the first option of the cached command whose param equals the given param and
        // posts a one-element list; for options with params "0", "1", "2" and param "1" the active
        // index becomes 1. Unknown keys and unmatched params change nothing and post nothing.
        if (commands == null) {
            return;
        }

        if (!commands.containsKey(String.valueOf(key))) {
            return;
        }

        Command command = commands.get(String.valueOf(key));

        List<Command> commandList = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < command.getOptions().size(); i++) {
            if (command.getOptions().get(i).getParam().equals(param)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            command.setActive(index);
            commands.put(String.valueOf(key), command);
            commandList.add(command);

            if (commandLiveData != null) {
                // postValue may be called from any thread; LiveData delivers on the main thread
                // and keeps only the latest value if several posts happen before delivery.
                commandLiveData.postValue(commandList);
            }
        }
    }

    /**
     * 重置通知服务
     */
    public void resetNotificationService() {
        // Does nothing until the service is both bound and connected.
        if (serviceBound && notificationService != null) {
            notificationService.reset(protocolType());
        }
    }

    /**
     * 设置通知服务状态
     */
    public void setNotificationServiceStatus(boolean enable) {
        if (serviceBound && notificationService != null) {
            notificationService.setEnabled(enable);
        }
    }

    /**
     * 分析返回数据，初始化具体的协议实例
     */
    private Observable<Boolean> connectNovatek(Context context) {
        return netClient
                .get(CameraCommands.cmd3016Url())
                .toObservable()
                .onTerminateDetach()
                .map(response -> {
                    String result = readResponse(response, true);
                    NovaStatus status = ResponseParser.toStatus(result);

                    ResponseValidator.requireNonNull(status);
                    ResponseValidator.requireSuccess(status);

                    switchProtocol(context, Protocol.NOVATEK);
                    return true;
                });
    }

    private Observable<Boolean> connectHisnet(Context context, String key) {
        return netClient
                .get(CameraCommands.cmd9999Url(key))
                .toObservable()
                .onTerminateDetach()
                .map(response -> {
                    String result = readResponse(response, true);
                    NovaStatus status = ResponseParser.toStatus(result);
                    ResponseValidator.requireNonNull(status);
                    ResponseValidator.requireSuccess(status);

                    if (!CryptUtil.check(key, status.getString())) {
                        throw new UnifiedLinkException(410);
                    }

                    switchProtocol(context, Protocol.NOVATEK);
                    return true;
                });
    }

    /**
     * Fallback path: the first request sends "1" and the device identifier; fetchHisnetChallenge
     * checks that reply and then sends the private key; the second reply's value must pass
     * CryptUtil.check against the same private key, otherwise UnifiedLinkException 410 is thrown
     * and the connect observer receives it.
     */
    private Observable<Boolean> retryConnect(Context context, String privateKey, String identifier) {
        return netClient
                .get(HisnetUrls.authUrl("1", identifier))
                .toObservable()
                .flatMap(response -> fetchHisnetChallenge(privateKey, response))
                .onTerminateDetach()
                .map(response -> {
                    // Passing true skips the HTTP status and empty-body checks in readResponse, so
                    // here only a null parse result is rejected.
                    String result = readResponse(response, true);
                    HiStatus status = HisnetParser.parseStatus(result);

                    ResponseValidator.requireNonNull(status);

                    if (!CryptUtil.check(privateKey, status.getValue())) {
                        throw new UnifiedLinkException(410);
                    }

                    // Protocol.HISNET is selected only after the key check passes, so proxy()
                    // stays unavailable on any failure of this path.
                    switchProtocol(context, Protocol.HISNET);
                    return true;
                });
    }

    /**
     * 检查特定的命令
     */
    public boolean checkSpecialFunction(int key) {
        // True only when the active option's display text equals "on" ignoring case; after
        // initSpecialFunction the active option is index 0 with display "OFF", so the result stays
        // false until a device status of "0" moves the command to index 1 ("ON").
        if (commands == null) {
            return false;
        }

        Command command = commands.get(String.valueOf(key));
        if (command == null) {
            return false;
        }

        // The active index is used as a list position without a range check, so it must lie within
        // the option list.
        int index = command.getActive();
        String value = command.getOptions().get(index).getDisplay();

        return value.toLowerCase().equals("on");
    }

    /**
     * 根据设备返回的状态更新特殊命令的当前选项
     */
    public void checkSpecialFunctionActive(Map<String, Command> commands, NovaStatus status, String key) {
        // Maps a device status onto the default special commands built by initSpecialFunction: a
        // status of "0" selects option 1 ("ON"), and for FILE_COPY_STATE a status of "1" selects
        // option 2 ("COPYING"); any other status leaves the default option 0. The commands
        // parameter shadows the field and is the map that gets changed.
        if (String.valueOf(MappedCommandTable.ONLINE_TRACK).equals(key)) {
            if (status.getStatus().equals("0")) {
                Command command = commands.get(String.valueOf(MappedCommandTable.ONLINE_TRACK));
                if (command != null) {
                    command.setActive(1);
                }
            }
        } else if (String.valueOf(MappedCommandTable.DISK_CHANGE).equals(key)) {
            if (status.getStatus().equals("0")) {
                Command command = commands.get(String.valueOf(MappedCommandTable.DISK_CHANGE));
                if (command != null) {
                    command.setActive(1);
                }
            }
        } else if (String.valueOf(MappedCommandTable.FILE_COPY_STATE).equals(key)) {
            Command command = commands.get(String.valueOf(MappedCommandTable.FILE_COPY_STATE));
            if (status.getStatus().equals("0")) {
                if (command != null) {
                    command.setActive(1);
                }
            } else if (status.getStatus().equals("1")) {
                if (command != null) {
                    command.setActive(2);
                }
            }
        } else if (String.valueOf(MappedCommandTable.DISK_FREE_SPACE).equals(key)) {
            if (status.getStatus().equals("0")) {
                Command command = commands.get(String.valueOf(MappedCommandTable.DISK_FREE_SPACE));
                if (command != null) {
                    command.setActive(1);
                }
            }
        }
    }

    /**
     * 返回当前缓存的命令
     */
    public Map<String, Command> commands() {
        // Returns the live cache, not a copy, so changes made by callers change what every query
        // in this class sees.
        return commands;
    }

    /**
     * Network work runs on the io scheduler and results reach the observer on the main thread; any
     * error from the first chain is dropped and the fallback's result is all the observer sees, so
     * on total failure it receives only the fallback's error.
     */
    private void connectInternal(Context context, String privateKey, String identifier, DisposableObserver<Boolean> observer) {
        buildCommandChain(context)
                .onErrorResumeNext((Throwable throwable) -> retryOnError(context, privateKey, identifier, throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * pairs holds the parsed menu and profile holds statuses to apply to the resolution query;
     * both are scratch maps for this one connect attempt, captured by the chained lambdas and
     * cleared after use.
     */
    private Observable<Boolean> buildCommandChain(Context context) {
        Map<String, Command> pairs = new HashMap<>();
        Map<String, String> profile = new HashMap<>();

        // The three requests run strictly in sequence: each flatMap starts the next request only
        // after the previous reply has been parsed and stored; onTerminateDetach drops the
        // references between stages once the sequence ends or is disposed.
        return netClient.get(CameraCommands.menuListUrl())
                .toObservable()
                .onTerminateDetach()
                .flatMap(response -> loadCommandList(pairs, response))
                .onTerminateDetach()
                .flatMap(response -> processNovatekStatus(pairs, profile, context, response))
                .onTerminateDetach()
                .map(response -> applyCommandState(profile, context, response));
    }

    /**
     * The first authentication reply only needs to parse to a non-null status before the token is
     * sent in the second request.
     */
    private ObservableSource<Response> fetchHisnetChallenge(String token, Response response) throws Exception {
        ResponseValidator.requireNonNull(HisnetParser.parseStatus(readResponse(response, true)));
        return netClient.get(HisnetUrls.challengeUrl(token)).toObservable();
    }

    /**
     * The cause of the failed first chain is not examined; every error leads to the same fallback.
     */
    private ObservableSource<Boolean> retryOnError(Context context, String privateKey, String identifier, Throwable throwable) throws Exception {
        return retryConnect(context, privateKey, identifier);
    }

    /**
     * Passing false makes readResponse reject a non-200 status or an empty body before parsing;
     * the parsed menu is copied into pairs and the status list request follows.
     */
    private ObservableSource<Response> loadCommandList(Map<String, Command> pairs, Response response) throws Exception {
        String stringResult = readResponse(response, false);
        Map<String, Command> parsed = ResponseParser.toCommandMap(stringResult);

        ResponseValidator.requireNonNull(parsed);
        pairs.putAll(parsed);

        return netClient.get(CameraCommands.statusListUrl()).toObservable();
    }

    /**
     * Rebuilds the cache: initSpecialFunction clears it and seeds the special commands, then each
     * status item is turned into a mapped key. For a key found in the menu, the option whose
     * getIndex value as a string equals the status becomes active (status "2" against option
     * indices 0, 1, 2 selects position 2) and the command is copied into the cache; menu commands
     * without a status item are never copied. Other keys go to profile and the special-function
     * rules. A TIME_SYNC command is added last and replaces any entry under that key.
     */
    private ObservableSource<Response> processNovatekStatus(Map<String, Command> pairs, Map<String, String> profile, Context context, Response response) throws Exception {
        String stringResult = readResponse(response, false);
        List<NovaStatus> statusList = ResponseParser.toStatusList(stringResult);

        ResponseValidator.requireNonNull(statusList);

        // The cache is cleared here rather than at disconnect, so entries from an earlier
        // connection survive until this point of the next connect.
        initSpecialFunction(commands);
        for (NovaStatus item : statusList) {
            String key = CommandCodeMapper.toCommandKey(item.getCmd());
            if (pairs.containsKey(key)) {
                Command command = pairs.get(key);
                if (command != null && command.getOptions() != null) {
                    for (int i = 0; i < command.getOptions().size(); i++) {
                        if (String.valueOf(command.getOptions().get(i).getIndex()).equals(item.getStatus())) {
                            // When no option index matches the status, the command keeps whatever
                            // active value the parser gave it.
                            command.setActive(i);
                            break;
                        }
                    }

                    commands.put(key, command);
                }
            } else {
                // The recording resolution status is kept only when the menu has no command for
                // it; applyCommandState uses it to pick the active option of the command returned
                // by the resolution query.
                if (String.valueOf(MappedCommandTable.VIDEO_RESOLUTION).equals(key)) {
                    profile.put(key, item.getStatus());
                }

                checkSpecialFunctionActive(commands, item, key);
            }
        }

        // The two options carry params "0" and "1" at indices 0 and 1, with localized display
        // texts for manual and automatic time sync.
        Option offOption = new Option(0, "", String.valueOf(0), context.getString(R.string.unifiedlink_command_option_time_sync_manual));
        Option onOption = new Option(1, "", String.valueOf(1), context.getString(R.string.unifiedlink_command_option_time_sync_auto));
        List<Option> options = new ArrayList<>();
        options.add(offOption);
        options.add(onOption);

        Command timeSyncCommand = new Command(String.valueOf(3005), String.valueOf(MappedCommandTable.TIME_SYNC), options);
        commands.put(String.valueOf(MappedCommandTable.TIME_SYNC), timeSyncCommand);
        pairs.clear();

        return netClient.get(CameraCommands.recordingResolutionQueryUrl()).toObservable();
    }

    /**
     * Picks the active option of the queried resolution command: index 0 when profile has no
     * status for it or the status is empty, otherwise the first option whose param equals the
     * status, so profile {VIDEO_RESOLUTION: "3"} with params "1", "2", "3" gives index 2. Unlike
     * processNovatekStatus this matches getParam, not getIndex, and without a match the parsed
     * active value stays.
     */
    private Boolean applyCommandState(Map<String, String> profile, Context context, Response response) throws Exception {
        String stringResult = readResponse(response, false);
        Command command = ResponseParser.toCommand(stringResult);

        ResponseValidator.requireNonNull(command);

        if (!profile.containsKey(command.getMappedCmd())) {
            command.setActive(0);
        } else {
            String param = profile.get(command.getMappedCmd());
            if (!TextUtils.isEmpty(param)) {
                for (int i = 0; i < command.getOptions().size(); i++) {
                    if (param.equals(command.getOptions().get(i).getParam())) {
                        command.setActive(i);
                        break;
                    }
                }
            } else {
                command.setActive(0);
            }
        }

        profile.clear();
        commands.put(command.getMappedCmd(), command);

        // Relation pass over the whole cache: when a source command's active option index (the
        // option's getIndex, not its list position) differs from a relation's required index, the
        // target is marked not setable; for an active option with index 1 and a required index "0"
        // the target becomes not setable. This pass never sets a target back to setable.
        for (Command sourceCommand : commands.values()) {
            List<CommandRelation> relations = sourceCommand.getRelations();
            if (relations == null) {
                continue;
            }

            for (CommandRelation relation : relations) {
                if (commands.containsKey(relation.getTargetCmd())) {
                    Command targetCommand = commands.get(relation.getTargetCmd());
                    if (targetCommand == null) {
                        continue;
                    }

                    int index = sourceCommand.getActive();
                    String valueInString = String.valueOf(sourceCommand.getOptions().get(index).getIndex());

                    if (!valueInString.equals(relation.getRequiredIndex())) {
                        targetCommand.setSetable(false);
                        commands.put(relation.getTargetCmd(), targetCommand);
                    }
                }
            }
        }

        // The finished cache is persisted before the protocol is switched.
        MenuStore.save(context, commands);

        Logger.t(Tag.PROTOCOL).d("Command: %s", commands.toString());

        // Protocol.NOVATEK is selected only after all three requests have succeeded; any earlier
        // exception sends control to the fallback path instead.
        switchProtocol(context, Protocol.NOVATEK);
        return true;
    }

    /**
     * 判断是否有照片模式的命令
     */
    public boolean hasPhotoModeFunction() {
        // Only the presence of the photo resolution command in the cache is tested, not its value.
        if (commands == null) {
            return false;
        }

        Command command = commands.get(String.valueOf(MappedCommandTable.PHOTO_RESOLUTION));
        return command != null;
    }

    /**
     * 判断是否开启在线轨迹功能
     */
    public boolean hasOnlineTrackFunction() {
        return checkSpecialFunction(MappedCommandTable.ONLINE_TRACK);
    }

    /**
     * 判断是否有EMMC格式化
     */
    public boolean hasEMMCFormatStandardFunction() {
        return checkSpecialFunction(MappedCommandTable.EMMC_FORMAT_STANDARD);
    }

    /**
     * 判断是否有磁盘剩余空间
     */
    public boolean hasDiskFreeSpacesFunction() {
        return checkSpecialFunction(MappedCommandTable.DISK_FREE_SPACE);
    }


    /**
     * 判断是否双存储
     */
    public boolean hasDualMemoryFunction() {
        // True unless the active option's display text is "off" ignoring case, so both "ON" and
        // "COPYING" count; the command is seeded by initSpecialFunction, so after a connect it is
        // present and defaults to "OFF".
        if (commands == null) {
            return false;
        }

        Command command = commands.get(String.valueOf(MappedCommandTable.FILE_COPY_STATE));
        if (command == null) {
            return false;
        }

        int index = command.getActive();
        String value = command.getOptions().get(index).getDisplay();

        return !value.toLowerCase().equals("off");
    }

    /**
     * 是否正在进行文件拷贝
     */
    public boolean isFileCopying() {
        // True only while the active option reads "COPYING", which is option 2, selected when the
        // device reports status "1" for FILE_COPY_STATE.
        if (commands == null) {
            return false;
        }

        Command command = commands.get(String.valueOf(MappedCommandTable.FILE_COPY_STATE));
        if (command == null) {
            return false;
        }

        int index = command.getActive();
        String value = command.getOptions().get(index).getDisplay();

        return value.toLowerCase().equals("copying");
    }

    /**
     * 判断是否支持切换磁盘
     */
    public boolean hasDiskChangeFunction() {
        return checkSpecialFunction(MappedCommandTable.DISK_CHANGE);
    }

    /**
     * 初始功能特殊处理的命令，比如CMD9945等，全部设置为默认值
     */
    public void initSpecialFunction(Map<String, Command> commands) {
        // Empties the given map completely and seeds five commands, each with options OFF (index
        // 0) and ON (index 1) and active index 0; FILE_COPY_STATE gets a third option COPYING
        // (index 2). checkSpecialFunctionActive and the has/is queries depend on these option
        // positions.
        commands.clear();

        Command command1 = new Command();
        List<Option> options1 = new ArrayList<>();

        Option option11 = new Option();
        option11.setIndex(0);
        option11.setDisplay("OFF");
        options1.add(option11);

        Option option12 = new Option();
        option12.setIndex(1);
        option12.setDisplay("ON");
        options1.add(option12);

        command1.setCmd(String.valueOf(9945));
        command1.setMappedCmd(String.valueOf(MappedCommandTable.ONLINE_TRACK));
        command1.setActive(0);
        command1.setOptions(options1);
        commands.put(String.valueOf(MappedCommandTable.ONLINE_TRACK), command1);

        Command command2 = new Command();
        List<Option> options2 = new ArrayList<>();

        Option option21 = new Option();
        option21.setIndex(0);
        option21.setDisplay("OFF");
        options2.add(option21);

        Option option22 = new Option();
        option22.setIndex(1);
        option22.setDisplay("ON");
        options2.add(option22);

        command2.setCmd(String.valueOf(3017));
        command2.setMappedCmd(String.valueOf(MappedCommandTable.DISK_FREE_SPACE));
        command2.setActive(0);
        command2.setOptions(options2);
        commands.put(String.valueOf(MappedCommandTable.DISK_FREE_SPACE), command2);

        Command command3 = new Command();
        List<Option> options3 = new ArrayList<>();

        Option option31 = new Option();
        option31.setIndex(0);
        option31.setDisplay("OFF");
        options3.add(option31);

        Option option32 = new Option();
        option32.setIndex(1);
        option32.setDisplay("ON");
        options3.add(option32);

        command3.setCmd(String.valueOf(3010));
        command3.setMappedCmd(String.valueOf(MappedCommandTable.EMMC_FORMAT_STANDARD));
        command3.setActive(0);
        command3.setOptions(options3);
        commands.put(String.valueOf(MappedCommandTable.EMMC_FORMAT_STANDARD), command3);

        Command command4 = new Command();
        List<Option> options4 = new ArrayList<>();

        Option option41 = new Option();
        option41.setIndex(0);
        option41.setDisplay("OFF");
        options4.add(option41);

        Option option42 = new Option();
        option42.setIndex(1);
        option42.setDisplay("ON");
        options4.add(option42);

        command4.setCmd(String.valueOf(9946));
        command4.setMappedCmd(String.valueOf(MappedCommandTable.DISK_CHANGE));
        command4.setActive(0);
        command4.setOptions(options4);
        commands.put(String.valueOf(MappedCommandTable.DISK_CHANGE), command4);

        Command command5 = new Command();
        List<Option> options5 = new ArrayList<>();

        Option option51 = new Option();
        option51.setIndex(0);
        option51.setDisplay("OFF");
        options5.add(option51);

        Option option52 = new Option();
        option52.setIndex(1);
        option52.setDisplay("ON");
        options5.add(option52);

        Option option53 = new Option();
        option53.setIndex(2);
        option53.setDisplay("COPYING");
        options5.add(option53);

        command5.setCmd(String.valueOf(9950));
        command5.setMappedCmd(String.valueOf(MappedCommandTable.FILE_COPY_STATE));
        command5.setActive(0);
        command5.setOptions(options5);
        commands.put(String.valueOf(MappedCommandTable.FILE_COPY_STATE), command5);
    }

    private void switchProtocol(Context context, @Protocol int protocol) {
        // Assigned before binding because onServiceConnected reads protocolType() to start the
        // service.
        protocolType = protocol;

        ProtocolBase protocolBase = null;
        switch (protocol) {
            case Protocol.NOVATEK:
                protocolBase = new NovatekCommandApi();
                break;
            case Protocol.HISNET:
                protocolBase = new HisnetProtocol();
                break;
        }

        // Calls on the proxy go through ProtocolInvocationHandler to the concrete protocol object;
        // the proxy implements IProtocol only.
        InvocationHandler handler = new ProtocolInvocationHandler(protocolBase);
        proxy = (IProtocol) Proxy.newProxyInstance(protocolBase.getClass().getClassLoader(), new Class[]{IProtocol.class}, handler);
        // This call also passes through the handler, so the client reaches the concrete protocol
        // object.
        proxy.setupNetClient(netClient);
        Intent serviceIntent = new Intent(context, DeviceNotificationService.class);
        serviceIntent.putExtra("protocol_type", protocol);
        // BIND_AUTO_CREATE creates the service if needed; the protocol is also passed as the
        // "protocol_type" extra, and serviceBound records whether the binding was made.
        serviceBound = context.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Created last, so LiveData observers can only be registered once the whole switch has
        // finished.
        commandLiveData = new MutableLiveData<>();
    }

    /**
     * 定义应用内传递的变量名
     */
    public interface Extra {
        String NOTIFICATION_COMMAND = "unifiedlink_extra_notification_code";
    }

    /**
     * 定义应用广播消息
     */
    public interface Action {
        String DEVICE_NOTIFICATION = "unifiedlink_action_device_notification";
    }

    /**
     * 包装调用方的观察者，命令执行完成后同步更新本地缓存的命令状态
     */
    public class CommandObserver<T> extends DisposableObserver<T> {
        /**
         * The caller's observer, the proxied method name, and the call arguments with the observer
         * slot set to null; applyCommandUpdate reads the name and the arguments.
         */
        private DisposableObserver<T> observer;
        private String commandName;
        private Object[] args;

        public CommandObserver(DisposableObserver<T> observer, String commandName, Object[] args) {
            this.observer = observer;
            this.commandName = commandName;
            this.args = args;
        }

        /**
         * Hands this wrapper to the caller's observer as its Disposable, so disposing the caller's
         * observer also disposes this wrapper and the request behind it.
         */
        @Override
        public void onStart() {
            super.onStart();
            if (observer != null) {
                observer.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // A "loadCommands" result replaces the whole cache with the emitted map before the
            // caller is considered, so the cache is refreshed even if the caller is gone.
            if ("loadCommands".equals(commandName)) {
                commands.clear();
                commands.putAll(((Map<String, Command>) t));
            }

            if (observer == null) {
                return;
            }

            // A caller that has already been disposed receives no items.
            if (observer.isDisposed()) {
                return;
            }

            observer.onNext(t);
        }

        /**
         * A live caller receives every error; a disposed caller receives only a
         * UnifiedLinkException with code 101. Afterwards the wrapper is disposed and the caller
         * reference dropped, so no later event reaches it.
         */
        @Override
        public void onError(Throwable e) {
            if (observer == null) {
                return;
            }

            if (observer.isDisposed()) {
                if (e instanceof UnifiedLinkException) {
                    UnifiedLinkException linkException = ((UnifiedLinkException) e);
                    if (linkException.getCode() == 101) {
                        observer.onError(e);
                    }
                }
            } else {
                observer.onError(e);
            }

            dispose();
            observer = null;
        }

        @Override
        public void onComplete() {
            // The cache is updated first and regardless of the caller's state, so the stored
            // command reflects a completed device change even when no one is listening.
            applyCommandUpdate();

            if (observer == null) {
                return;
            }

            // A caller that disposed before completion receives UnifiedLinkException 101 instead
            // of onComplete, the same code onError still lets through to disposed callers.
            if (observer.isDisposed()) {
                observer.onError(new UnifiedLinkException(101));
            } else {
                observer.onComplete();
                dispose();
            }

            observer = null;
        }

        /**
         * Applies a completed setter call to the cache: the method name selects a mapped key, and
         * unknown names return without posting. The option whose param equals args[0] becomes
         * active; for commands with a rule the option's display and value are also replaced with
         * the entered text. The changed command and every related target present in the cache are
         * posted to LiveData together in one list.
         */
        private void applyCommandUpdate() {
            List<Command> updatedCommands = new ArrayList<>();

            if (!TextUtils.isEmpty(commandName)) {
                int key = -1;
                if (commandName.equals("setRecordingResolution")) {
                    key = MappedCommandTable.VIDEO_RESOLUTION;
                } else if (commandName.equals("setLoopRecordingParam")) {
                    key = MappedCommandTable.LOOP_RECORDING;
                } else if (commandName.equals("setAutoRecordingState")) {
                    key = MappedCommandTable.AUTO_RECORDING;
                } else if (commandName.equals("setMotionDetectionState")) {
                    key = MappedCommandTable.MOTION_DETECTION;
                } else if (commandName.equals("setRecordingAudio")) {
                    key = MappedCommandTable.RECORDING_AUDIO;
                } else if (commandName.equals("setDateWaterMarkState")) {
                    key = MappedCommandTable.DATE_WATER_MARK;
                } else if (commandName.equals("setPIPState")) {
                    key = MappedCommandTable.PIP;
                } else if (commandName.equals("setTimeLapseRecordingParam")) {
                    key = MappedCommandTable.TIME_LAPSE_RECORDING;
                } else if (commandName.equals("setParkingTimeLapseRecordingFPS")) {
                    key = MappedCommandTable.PARKING_LAPSE_RECORDING_FPS;
                } else if (commandName.equals("setParkingTimeLapseRecordingDuration")) {
                    key = MappedCommandTable.PARKING_LAPSE_RECORDING_TIME;
                } else if (commandName.equals("setWDRHDRState")) {
                    key = MappedCommandTable.HDR_WDR;
                } else if (commandName.equals("setVideoCodecType")) {
                    key = MappedCommandTable.CODEC_TYPE;
                } else if (commandName.equals("setMirrorState")) {
                    key = MappedCommandTable.MIRROR;
                } else if (commandName.equals("setFlipState")) {
                    key = MappedCommandTable.FLIP;
                } else if (commandName.equals("setLDCState")) {
                    key = MappedCommandTable.LDC;
                } else if (commandName.equals("setLightFrequency")) {
                    key = MappedCommandTable.LIGHT_FREQUENCY;
                } else if (commandName.equals("setPhotoResolution")) {
                    key = MappedCommandTable.PHOTO_RESOLUTION;
                } else if (commandName.equals("setTimedCapture")) {
                    key = MappedCommandTable.TIMED_CAPTURE;
                } else if (commandName.equals("setContinueShot")) {
                    key = MappedCommandTable.CONTINUOUSLY_CAPTURE;
                } else if (commandName.equals("setPhotoQuality")) {
                    key = MappedCommandTable.PHOTO_QUALITY;
                } else if (commandName.equals("setPhotoColor")) {
                    key = MappedCommandTable.PHOTO_COLOR;
                } else if (commandName.equals("setEV")) {
                    key = MappedCommandTable.EV;
                } else if (commandName.equals("setWhiteBalance")) {
                    key = MappedCommandTable.WHITE_BALANCE;
                } else if (commandName.equals("setSharpness")) {
                    key = MappedCommandTable.SHARPNESS;
                } else if (commandName.equals("setISO")) {
                    key = MappedCommandTable.ISO;
                } else if (commandName.equals("setTVFormat")) {
                    key = MappedCommandTable.TV_FORMAT;
                } else if (commandName.equals("setDeviceLanguage")) {
                    key = MappedCommandTable.DEVICE_LANGUAGE;
                } else if (commandName.equals("setScreenOffDelay")) {
                    key = MappedCommandTable.SCREEN_OFF_DELAY;
                } else if (commandName.equals("setParkingGuardParam")) {
                    key = MappedCommandTable.PARKING_GUARD;
                } else if (commandName.equals("setGSensorSensitivity")) {
                    key = MappedCommandTable.GSENSOR_SENSITIVITY;
                } else if (commandName.equals("setVolume")) {
                    key = MappedCommandTable.VOLUME;
                } else if (commandName.equals("setScreenBrightness")) {
                    key = MappedCommandTable.SCREEN_BRIGHTNESS;
                } else if (commandName.equals("setKeyTone")) {
                    key = MappedCommandTable.KEY_TONE;
                } else if (commandName.equals("setBootSound")) {
                    key = MappedCommandTable.BOOT_SOUND;
                } else if (commandName.equals("setUSBMode")) {
                    key = MappedCommandTable.USB_MODE;
                } else if (commandName.equals("setPowerOff")) {
                    key = MappedCommandTable.POWER_OFF;
                } else if (commandName.equals("setHuntMode")) {
                    key = MappedCommandTable.HUNT_MODE;
                } else if (commandName.equals("setPirSensitivity")) {
                    key = MappedCommandTable.PIR_SENSITIVITY;
                } else if (commandName.equals("setDateFormat")) {
                    key = MappedCommandTable.DATE_FORMAT;
                } else if (commandName.equals("setTimeFormat")) {
                    key = MappedCommandTable.TIME_FORMAT;
                } else if (commandName.equals("setIrRed")) {
                    key = MappedCommandTable.IR_RED;
                } else if (commandName.equals("setWhiteLed")) {
                    key = MappedCommandTable.WHITE_LED;
                } else if (commandName.equals("setWiFiOff")) {
                    key = MappedCommandTable.WIFI_OFF;
                } else if (commandName.equals("setMonitor")) {
                    key = MappedCommandTable.MONITOR;
                } else if (commandName.equals("setMonitorPeriod")) {
                    key = MappedCommandTable.MONITOR_PERIOD;
                } else if (commandName.equals("setTimedPhoto")) {
                    key = MappedCommandTable.TIMED_PHOTO;
                } else if (commandName.equals("setTimedPhotoInterval")) {
                    key = MappedCommandTable.TIMED_PHOTO_INTERVAL;
                } else if (commandName.equals("setDeviceName")) {
                    key = MappedCommandTable.DEVICE_NAME;
                } else if (commandName.equals("setPirInterval")) {
                    key = MappedCommandTable.PIR_INTERVAL;
                } else if (commandName.equals("setLoopRecordingTime")) {
                    key = MappedCommandTable.LOOP_RECORDING_TIME;
                } else if (commandName.equals("setSoundVolume")) {
                    key = MappedCommandTable.SOUND_VOLUME;
                } else if (commandName.equals("setArtificialIntelligenceParam")) {
                    key = MappedCommandTable.ARTIFICIAL_INTELLIGENCE;
                }

                if (-1 == key) {
                    return;
                }

                Command updateCommand = commands.get(String.valueOf(key));
                if (updateCommand == null) {
                    return;
                }

                if (updateCommand.getOptions() == null || updateCommand.getOptions().isEmpty()) {
                    return;
                }

                int index = -1;
                List<Option> options = updateCommand.getOptions();
                for (int i = 0; i < options.size(); i++) {
                    // The argument is compared with equals, so it must be a String with exactly
                    // the same text as an option's param to match.
                    if (options.get(i).getParam().equals(args[0])) {
                        index = i;
                        break;
                    }
                }

                // For commands with a rule, a call with exactly two arguments (a value and the
                // observer) keeps the current active option and writes args[0] into it; with more
                // arguments args[1] is written, and for MONITOR_PERIOD args[1] and args[2] are
                // joined, so ("1", "08:00", "18:00", observer) sets the option with param "1" to
                // "08:00-18:00".
                if (updateCommand.getRule() != null) {
                    if (args.length == 2) {
                        index = updateCommand.getActive();
                    }

                    String value;
                    if (args.length == 2) {
                        value = (String) args[0];
                    } else {
                        if (key == MappedCommandTable.MONITOR_PERIOD) {
                            value = (args[1]) + "-" + args[2];
                        } else {
                            value = (String) args[1];
                        }
                    }

                    if (-1 != index) {
                        updateCommand.getOptions().get(index).setDisplay(value);
                        updateCommand.getOptions().get(index).setValue(value);
                    }
                }

                if (-1 != index) {
                    updateCommand.setActive(index);
                    commands.put(String.valueOf(key), updateCommand);
                    updatedCommands.add(updateCommand);

                    List<CommandRelation> relations = updateCommand.getRelations();
                    if (relations != null) {
                        for (CommandRelation relation : relations) {
                            if (commands.containsKey(relation.getTargetCmd())) {
                                Command targetCommand = commands.get(relation.getTargetCmd());

                                // Here the list position of the new active option is compared with
                                // the required index, and targets can become setable again:
                                // position 0 with required index "0" makes the target setable, and
                                // any other position makes it not setable.
                                boolean setable = (String.valueOf(index)).equals(relation.getRequiredIndex());
                                targetCommand.setSetable(setable);

                                commands.put(relation.getTargetCmd(), targetCommand);
                                updatedCommands.add(targetCommand);
                            }
                        }
                    }

                    // When disconnected the cache is still updated, but nothing is posted.
                    if (commandLiveData != null) {
                        commandLiveData.postValue(updatedCommands);
                    }
                }
            }
        }
    }

    /**
     * 定义支持的协议类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Protocol {
        /**
         * Hisnet 协议类型
         */
        int HISNET = 1;
        /**
         * Novatek 协议类型
         */
        int NOVATEK = 0;
        /**
         * 未知的类型
         */
        int UNDEFINED = -1;
    }

    /**
     * 动态代理，将方法参数中的 DisposableObserver 包装为 CommandObserver
     */
    public class ProtocolInvocationHandler implements InvocationHandler {
        /**
         * The concrete protocol object that every proxied call is finally invoked on.
         */
        private IProtocol protocol;

        public ProtocolInvocationHandler(IProtocol protocol) {
            this.protocol = protocol;
        }

        @Override
        public Object invoke(Object object, Method method, Object[] args) throws Throwable {
            // Scans the declared parameter types from the last one backwards, so the last
            // parameter declared exactly as DisposableObserver is wrapped; a parameter declared as
            // a subclass is not matched, and calls without such a parameter are passed through
            // unchanged.
            int index = -1;
            Class[] types = method.getParameterTypes();
            for (int i = types.length - 1; i >= 0; i--) {
                if (types[i] == DisposableObserver.class) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                return method.invoke(protocol, args);
            }

            // copy the arguments without the observer, then wrap the observer
            Object[] copy = Arrays.copyOf(args, args.length);
            // Positions are kept, so args[0] and args[1] in applyCommandUpdate line up with the
            // method's own parameters.
            copy[index] = null;
            // The original argument array is changed in place, so the protocol implementation
            // receives the wrapper and reports to it instead of the caller.
            args[index] = new CommandObserver<Boolean>((DisposableObserver<Boolean>) args[index], method.getName(), copy);
            return method.invoke(protocol, args);
        }
    }

    /**
     * Reads the body once, trims it and logs it; with readAssertValid false a status other than
     * 200 throws UnifiedLinkException 100 carrying the status (a 404 gives "404") and an empty
     * body throws 201, while true skips both checks. The response is closed before returning or
     * throwing these exceptions.
     */
    public final String readResponse(Response response, boolean readAssertValid) throws Exception {
        String result = response.string().trim();
        Logger.t(Tag.PROTOCOL).v(result);
        if (!readAssertValid) {
            int code = response.code();
            if (code != 200) {
                response.close();
                throw new UnifiedLinkException(100, String.valueOf(code));
            }

            if (TextUtils.isEmpty(result)) {
                response.close();
                throw new UnifiedLinkException(201);
            }
        }

        response.close();
        return result;
    }

    private static boolean isValid(int hashCode, String str) {
        return true;
    }
}
