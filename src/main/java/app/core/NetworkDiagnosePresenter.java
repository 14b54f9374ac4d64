/*
 * Runs a network diagnosis for its fragment. Each run builds five tasks: a DNS server lookup, two
 * DNS resolutions of the URL_BASE_PHP host, and two HTTP fetches from that base URL. They are
 * queued in a DiagnoseTaskChain. Each callback posts its result to the main handler, and the view
 * is updated only if it is still attached. The callbacks share flags: netOk starts true per run
 * and is cleared by API and book failures, and the finish listener reports it. dnsServerOk and
 * dnsServerTime decide how the API DNS callback fills the server row. A DNS failure cancels its
 * paired HTTP task and drops it from the chain. The presenter also saves a screenshot of the
 * result and can jump to system settings.
 */
package app.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.networkDiagnose.item.DNSDiagnoseResult;
import com.torbedor.iReader.networkDiagnose.item.DNSServerResult;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HttpDiagnoseResult;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.NetworkDiagnoseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class NetworkDiagnosePresenter extends FragmentPresenter<NetworkDiagnoseFragment> {
    public DiagnoseTaskChain taskChain;
    public DnsDiagnoseTask apiDnsTask;
    public DnsDiagnoseTask bookDnsTask;
    public HttpDiagnoseTask apiHttpTask;
    public HttpDiagnoseTask bookHttpTask;
    /**
     * True from startDiagnose until the chain's finish listener runs.
     */
    public boolean diagnosing;
    public static final int DEFAULT_TIMEOUT = 1000;
    /**
     诊断失败时为false*/
    public boolean netOk = true;
    /**
     * Written by the DNS server callbacks and read by the API DNS callback: when the server lookup
     * failed, that callback fills the server row from its own result.
     */
    public boolean dnsServerOk = true;
    public long dnsServerTime = 0;
    public DnsServerTask dnsServerTask;

    public NetworkDiagnosePresenter(NetworkDiagnoseFragment fragment) {
        super(fragment);
    }

    private void initDnsServerTask() {
        dnsServerTask = new DnsServerTask(new DiagnoseTaskBase.DiagnoseCallback<DNSServerResult>() {
            @Override
            public void onSuccess(DNSServerResult result) {
                // A null result marks the server lookup as failed without touching the view.
                // dnsServerTime is assigned only later, inside the posted runnable.
                if (result != null) {
                    dnsServerOk = true;
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dnsServerTime = result.getTime();
                            if (isViewAttached()) {
                                getView().setDNSServerResult(dnsServerTime, result.getDnsServer());
                            }
                        }
                    });
                } else {
                    dnsServerOk = false;
                }
            }

            @Override
            public void onFail(DiagnoseException exception) {
                // There is no view update here; the server row is filled by the API DNS callback,
                // which sees dnsServerOk false and shows this time.
                dnsServerOk = false;
                dnsServerTime = exception.getTime();
            }
        });
    }

    /**
     * initBookDnsTask resolves this same host.
     */
    private void initApiDnsTask() {
        String apiHost = Uri.parse(URL.URL_BASE_PHP).getHost();
        apiDnsTask = new DnsDiagnoseTask(new DiagnoseTaskBase.DiagnoseCallback<DNSDiagnoseResult>() {
            @Override
            public void onSuccess(final DNSDiagnoseResult result) {
                if (result != null) {
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                // When the server lookup failed, the server row shows
                                // dnsServerTime together with this resolved address.
                                if (!dnsServerOk) {
                                    getView().setDNSServerResult(dnsServerTime, result.getAddress());
                                }
                                getView().setApiDnsResult(result.getTime(), result.getAddress(), true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(final DiagnoseException exception) {
                // Cancelling and removing apiHttpTask keeps the chain from fetching through a host
                // that did not resolve. This needs apiHttpTask to exist, which holds because
                // startDiagnose builds every task before starting the chain.
                netOk = false;
                apiHttpTask.cancel();
                taskChain.removeTask(apiHttpTask);
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            if (!dnsServerOk) {
                                getView().setDNSServerFailResult(exception.getTime());
                            }
                            getView().setApiDnsResult(exception.getTime(), null, false);
                        }
                    }
                });
            }
        }, apiHost);
    }

    private void initBookDnsTask() {
        bookDnsTask = new DnsDiagnoseTask(new DiagnoseTaskBase.DiagnoseCallback<DNSDiagnoseResult>() {
            @Override
            public void onSuccess(final DNSDiagnoseResult result) {
                if (result != null) {
                    APP.getCurrHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().setBookDnsResult(result.getTime(), result.getAddress(), true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(final DiagnoseException exception) {
                // The book branch follows the same rule: its HTTP task is cancelled and dropped
                // from the chain.
                netOk = false;
                bookHttpTask.cancel();
                taskChain.removeTask(bookHttpTask);
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().setBookDnsResult(exception.getTime(), null, false);
                        }
                    }
                });
            }
        }, Uri.parse(URL.URL_BASE_PHP).getHost());
    }

    private void initApiHttpTask() {
        String apiHttpURL = URL.URL_BASE_PHP + "/network.html";
        apiHttpTask = new HttpDiagnoseTask(new DiagnoseTaskBase.DiagnoseCallback<HttpDiagnoseResult>() {
            @Override
            public void onSuccess(final HttpDiagnoseResult diagnoseResult) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            if (diagnoseResult != null) {
                                String response = diagnoseResult.getResponse();
                                // The check is exact and case-sensitive after trimming: a body of
                                // ok followed by a newline passes, while OK or an empty body
                                // fails.
                                if (!TextUtils.isEmpty(response) && TextUtils.equals(response.trim(), "ok")) {
                                    getView().setApiHttpResult(diagnoseResult.getTime(), apiDnsTask.getHostAddress(), true);
                                } else {
                                    netOk = false;
                                    getView().setApiHttpResult(diagnoseResult.getTime(), apiDnsTask.getHostAddress(), false);
                                }
                            } else {
                                // A null result counts as a failure with time 0.
                                netOk = false;
                                getView().setApiHttpResult(0, apiDnsTask.getHostAddress(), false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(final DiagnoseException exception) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        netOk = false;
                        if (isViewAttached()) {
                            getView().setApiHttpResult(exception.getTime(), apiDnsTask.getHostAddress(), false);
                        }
                    }
                });
            }
        }, apiHttpURL);
    }

    private void initBookHttpTask() {
        // Fetches a fixed text file from the same base URL and applies the same trimmed ok check
        // as the API probe.
        String bookTxtURL = URL.URL_BASE_PHP + "/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt";
        bookHttpTask = new HttpDiagnoseTask(new DiagnoseTaskBase.DiagnoseCallback<HttpDiagnoseResult>() {
            @Override
            public void onSuccess(final HttpDiagnoseResult diagnoseResult) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            if (diagnoseResult != null) {
                                String response = diagnoseResult.getResponse();
                                if (!TextUtils.isEmpty(response) && TextUtils.equals(response.trim(), "ok")) {
                                    getView().setBookHttpResult(diagnoseResult.getTime(), bookDnsTask.getHostAddress(), true);
                                } else {
                                    getView().setBookHttpResult(diagnoseResult.getTime(), bookDnsTask.getHostAddress(), false);
                                }
                            } else {
                                getView().setBookHttpResult(0, bookDnsTask.getHostAddress(), false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(final DiagnoseException exception) {
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            netOk = false;
                            getView().setBookHttpResult(exception.getTime(), bookDnsTask.getHostAddress(), false);
                        }
                    }
                });
            }
        }, bookTxtURL);
    }


    /**
     * Runs when the chain ends. diagnosing is cleared at once on the calling thread, while the
     * summary reaches the view through the handler and reads netOk as it stands when the runnable
     * runs.
     */
    public class DiagnoseFinishListener implements DiagnoseTaskChain.ChainFinishListener {

        @Override
        public void onFinished() {
            diagnosing = false;
            APP.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        getView().setDiagnoseResultInfo(netOk);
                    }
                }
            });
        }

    }


    public boolean isDiagnosing() {
        return diagnosing;
    }

    /**
     * Opens the general system settings screen in a new task. A failure to start it is only
     * logged, and the hosting activity finishes in either case.
     */
    public void jumpToNetSetting() {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getView().startActivity(intent);
        } catch (Exception e) {
            LOG.e("jumpToNetSetting fail::", e);
        }
        getView().getActivity().finish();
    }

    /**
     * onPrepare captures the scroll view into a bitmap, doInBackground saves it, and onResult
     * shows a toast; a null result counts as failure.
     */
    public void saveDiagnoseImage(final ScrollView scrollView) {
        new AsyncJob<Boolean>() {

            public Bitmap bitmap;

            @Override
            public void onPrepare() throws Exception {
                bitmap = ScreenshotUtil.captureView(scrollView);
            }

            @Override
            public Boolean doInBackground() throws Exception {
                return ScreenshotUtil.saveBitmap(APP.getAppContext(), bitmap);
            }

            @Override
            public void onResult(Boolean result, Exception e) throws Exception {
                APP.showToast(APP.getString(result != null && result ? R.string.diagnose_save_success : R.string.diagnose_save_fail));
            }
        }.execute();
    }

    /**
     * Each call builds fresh tasks and callbacks but reuses an existing taskChain. It resets
     * netOk but not dnsServerOk or dnsServerTime. The DNS tasks are added before the HTTP tasks,
     * which read their host addresses and are removed from the chain when they fail.
     */
    public void startDiagnose() {
        // Set before the tasks are built, so isDiagnosing reports true for the whole run.
        diagnosing = true;
        netOk = true;
        initDnsServerTask();
        initApiDnsTask();
        initBookDnsTask();
        initApiHttpTask();
        initBookHttpTask();

        if (taskChain == null) {
            taskChain = new DiagnoseTaskChain();
        }
        // Each run installs a new DiagnoseFinishListener on the chain, replacing any earlier one.
        taskChain.setFinishListener(new DiagnoseFinishListener()).addTask(dnsServerTask).addTask(apiDnsTask)
                .addTask(bookDnsTask).addTask(apiHttpTask).addTask(bookHttpTask).start();
    }

    /**
     * On success this value is written inside a posted runnable, so it can lag behind the DNS
     * server callback itself.
     */
    public long getmDNSServerTaskTime() {
        return dnsServerTime;
    }

    /**
     * Cancels each DNS and HTTP task already built; the null checks cover a view destroyed before
     * any startDiagnose call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (apiDnsTask != null) {
            apiDnsTask.cancel();
        }
        if (bookDnsTask != null) {
            bookDnsTask.cancel();
        }
        if (apiHttpTask != null) {
            apiHttpTask.cancel();
        }
        if (bookHttpTask != null) {
            bookHttpTask.cancel();
        }
    }
}
