/*
 * Runs each router operation as a one-shot RxJava pipeline. Observable.just emits a single item,
 * the map step calls a blocking MsNdkCtrl native method on an io thread, and the result is
 * delivered on the Android main thread to a method of the view that started it. Native reads fill
 * a newly allocated info object passed in as an out parameter, while the set calls for device,
 * cellular and WAN info hand back the very object they sent. Each chain goes through the view's
 * bindLifecycle transformer before observeOn. Errors reach an empty onError, so a failure produces
 * no view callback, and only the two access-device writes act in onComplete.
 */
package com.dalverix.mvms.utils;

import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.local.table.RouterWanInfo;
import com.dalverix.mvms.routerview.RouterAccessView;
import com.dalverix.mvms.routerview.RouterCellularView;
import com.dalverix.mvms.routerview.RouterDeviceView;
import com.dalverix.mvms.routerview.RouterDiscoveryView;
import com.dalverix.mvms.routerview.RouterLinkView;
import com.dalverix.mvms.routerview.RouterLoadView;
import com.dalverix.mvms.routerview.RouterLoginView;
import com.dalverix.mvms.routerview.RouterNetworkView;
import com.dalverix.mvms.routerview.RouterPortView;
import com.dalverix.mvms.routerview.RouterSettingView;
import com.dalverix.mvms.routerview.RouterSimView;
import com.dalverix.mvms.routerview.RouterWanStatusView;
import com.dalverix.mvms.routerview.RouterWanView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds only static methods and no fields, so tasks share no Java-side state with each other.
 */
public final class RouterTasks {

    /**
     * The password is the emitted item, while ip and cardIP are captured by the map closure; the
     * filled response goes to showDiscoveryDevices. Observable.just rejects null, so a null pwd
     * throws NullPointerException right here, before any thread switch.
     */
    public static void login(RouterDiscoveryView view, String ip, String pwd, String cardIP) {
        // subscribeOn moves the blocking native login off the calling thread, and unsubscribeOn
        // keeps disposal on an io thread as well.
        Observable.just(pwd).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<String, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull String password) {
                RouterResponseInfo info = new RouterResponseInfo();
                MsNdkCtrl.routerLogin(ip, password, cardIP, info);
                return info;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        // Runs on the main thread because of observeOn, so the view can update its
                        // widgets here.
                        view.showDiscoveryDevices(info);
                    }

                    // Empty: if the native call throws, the chain ends here and the view receives
                    // nothing.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The view itself is emitted only to start the chain; the map ignores it and reads the
     * link-failover state into a new response.
     */
    public static void getLinkFailoverInfo(RouterNetworkView view) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterNetworkView, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull RouterNetworkView v) {
                // A new response object per call keeps the results of overlapping requests apart.
                RouterResponseInfo info = new RouterResponseInfo();
                MsNdkCtrl.routerGetLinkFailoverInfo(info);
                return info;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        view.showNetworkStatus(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Inside apply, the local RouterResponseInfo named info shadows the Integer parameter of the
     * same name, and the native call receives the emitted value as enable. A null Integer makes
     * Observable.just throw NullPointerException immediately.
     */
    public static void setLinkFailoverInfo(RouterPortView portView, Integer info) {
        Observable.just(info).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<Integer, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull Integer enable) {
                RouterResponseInfo info = new RouterResponseInfo();
                MsNdkCtrl.routerSetLinkFailoverInfo(enable, info);
                return info;
            }
        }).compose(portView.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        portView.showPortInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The String array is captured by the closure rather than emitted. After the native delete,
     * the io thread sleeps 2000 ms before emitting, so showRouterResponse runs about two seconds
     * after the native call returns.
     */
    public static void deleteAccessDevice(RouterLoadView view, String[] info) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterLoadView, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull RouterLoadView v) {
                RouterResponseInfo information = new RouterResponseInfo();
                MsNdkCtrl.routerDelAccessDevice(info, information);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return information;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        view.showRouterResponse(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext because just completes right after its single item. It
                        // runs only on success, since errors go to the empty onError instead.
                        view.showLoading();
                    }
                });
    }

    /**
     * Reads the access-device list into a fresh response and passes it to showLinkFailover.
     */
    public static void getAccessDevices(RouterLinkView view) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterLinkView, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull RouterLinkView v) {
                RouterResponseInfo information = new RouterResponseInfo();
                MsNdkCtrl.routerGetAccessDevices(information);
                return information;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        view.showLinkFailover(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The RouterAccessView argument is only the trigger item; the discovery result goes to
     * showAccessDevices.
     */
    public static void getAllDiscoveryDevices(RouterAccessView view) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterAccessView, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull RouterAccessView v) {
                RouterResponseInfo information = new RouterResponseInfo();
                MsNdkCtrl.routerGetAllDiscoveryDevices(information);
                return information;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        view.showAccessDevices(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The map ignores its deviceInfo argument and uses the captured info, which is the same
     * object. The view then receives that object holding whatever it contains after the native set
     * call returns.
     */
    public static void setDeviceInfo(RouterDeviceView view, RouterDeviceInfo info) {
        Observable.just(info).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterDeviceInfo, RouterDeviceInfo>() {
            @Override
            public RouterDeviceInfo apply(@NonNull RouterDeviceInfo deviceInfo) {
                MsNdkCtrl.routerSetDeviceInfo(info);
                return info;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterDeviceInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterDeviceInfo info) {
                        view.showDeviceInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * This read fills a RouterSimInfo rather than a RouterResponseInfo and passes it to
     * showSimInfo.
     */
    public static void getCellularInfo(RouterSimView view) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterSimView, RouterSimInfo>() {
            @Override
            public RouterSimInfo apply(@NonNull RouterSimView v) {
                RouterSimInfo information = new RouterSimInfo();
                MsNdkCtrl.routerGetCellularInfo(information);
                return information;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterSimInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterSimInfo info) {
                        view.showSimInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same pattern as setDeviceInfo: simInfo goes to the native set call, and the same instance is
     * then shown by showCellularInfo. A null simInfo throws from Observable.just at once.
     */
    public static void setCellularInfo(RouterCellularView cellularView, RouterSimInfo simInfo) {
        Observable.just(simInfo).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterSimInfo, RouterSimInfo>() {
            @Override
            public RouterSimInfo apply(@NonNull RouterSimInfo info) {
                MsNdkCtrl.routerSetCellularInfo(simInfo);
                return simInfo;
            }
        }).compose(cellularView.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterSimInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterSimInfo info) {
                        cellularView.showCellularInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reads the WAN settings into a new RouterWanInfo for showWanInfo; the view is only the
     * trigger item.
     */
    public static void getWanInfo(RouterWanView view) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterWanView, RouterWanInfo>() {
            @Override
            public RouterWanInfo apply(@NonNull RouterWanView v) {
                RouterWanInfo information = new RouterWanInfo();
                MsNdkCtrl.routerGetWanInfo(information);
                return information;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterWanInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterWanInfo info) {
                        view.showWanInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The onNext parameter info shadows this method's info; both refer to the same object that the
     * native set call received.
     */
    public static void setWanInfo(RouterWanStatusView statusView, RouterWanInfo info) {
        Observable.just(info).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterWanInfo, RouterWanInfo>() {
            @Override
            public RouterWanInfo apply(@NonNull RouterWanInfo wanInfo) {
                MsNdkCtrl.routerSetWanInfo(info);
                return info;
            }
        }).compose(statusView.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterWanInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterWanInfo info) {
                        statusView.showWanStatus(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Takes no input besides the trigger view; the native call's response is reported through
     * showLoginResult.
     */
    public static void setPortInfoToWan(RouterLoginView loginView) {
        Observable.just(loginView).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterLoginView, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull RouterLoginView view) {
                RouterResponseInfo info = new RouterResponseInfo();
                MsNdkCtrl.routerSetPortInfoToWan(info);
                return info;
            }
        }).compose(loginView.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        loginView.showLoginResult(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Works like deleteAccessDevice: the array is captured, the io thread waits 2000 ms after the
     * native call, showSettings gets the response, and then onComplete calls dismissLoading.
     */
    public static void setAccessDevice(RouterSettingView view, String[] info) {
        Observable.just(view).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).map(new Function<RouterSettingView, RouterResponseInfo>() {
            @Override
            public RouterResponseInfo apply(@NonNull RouterSettingView v) {
                RouterResponseInfo information = new RouterResponseInfo();
                MsNdkCtrl.routerSetAccessDevice(info, information);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return information;
            }
        }).compose(view.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponseInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull RouterResponseInfo info) {
                        view.showSettings(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Not reached when the native call throws, because an error ends the chain
                        // in the empty onError and completion never follows.
                        view.dismissLoading();
                    }
                });
    }
}
