/*
 * Sends report strings to a server from one background thread. shared() builds an OkHttp client
 * once, with 10-second timeouts and no proxy, and starts the worker. The worker checks the queue
 * every 10 ms, takes the oldest report and POSTs it as octet-stream. The URL comes from the core
 * config's "bigData" entry, or a built-in address when that is missing.
 */
package sdk.agreement;

import android.text.TextUtils;

import app.sdk.core.CoreManager;

import com.brilavan.core.common.base.BaseManager;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.utils.LogUtil;

import java.net.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DataReporter extends BaseManager{
	/**
	 * Lets enqueue add from any thread while the worker removes from the head, so reports go out
	 * first-in, first-out.
	 */
	CopyOnWriteArrayList<String> pendingReports = new CopyOnWriteArrayList<String>();
	private String reportUrl;
	private OkHttpClient httpClient = null;
	private boolean initialized = false;

	private String getReportUrl() {

		// Once a non-empty "bigData" value is found it is kept in reportUrl. Until then the config
		// is checked again on each send attempt.
		if(TextUtils.isEmpty(reportUrl) && CoreManager.instance().getMmConfig() != null && !TextUtils.isEmpty(CoreManager.instance().getMmConfig().getString("bigData",""))){
			reportUrl = CoreManager.instance().getMmConfig().getString("bigData","");
		}

		if(TextUtils.isEmpty(reportUrl)) return "https://report.example/v1/postSdkData";
		return reportUrl;
	}

	private void sendReport(String report) {

		try {
			MediaType mediaType = MediaType.parse("application/octet-stream");
			RequestBody body = RequestBody.create(mediaType,report.getBytes());
			// Makes up to 3 attempts and stops at the first 200. An exception ends the loop early,
			// and the report is not queued again.
			int tryCount = 3;
			while(tryCount > 0){
				tryCount--;
				final Request request = new Request.Builder()
						.url(getReportUrl())
						.post(body)
						.build();

				Response response = httpClient.newCall(request).execute();
				int code = response.code();
				LogUtil.info("tjnative", "reportKafka   body  ： "  + response.body().string());
				if(code == 200) return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The synchronized check lets concurrent shared() calls create only one client and one worker
	 * thread for this instance.
	 */
	private synchronized void initClient() {
		if(initialized) return;
		initialized = true;
		httpClient = new OkHttpClient();
		OkHttpClient.Builder builder = httpClient.newBuilder();
		httpClient = builder.connectTimeout(10, TimeUnit.SECONDS).
				readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).build();
		startWorker();
	}

	public DataReporter() {
		new NetClient();
		reportUrl = "";
	}

	public static DataReporter shared() {
		DataReporter reporter = (DataReporter) getInstance(DataReporter.class);
		reporter.initClient();
		return reporter;
	}

	public void enqueue(String report) {
		pendingReports.add(report);
	}


	public void startWorker() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The loop never exits; an interrupt is only logged and polling goes on.
				while (true) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(pendingReports.size() > 0) {
						String report= pendingReports.remove(0);
						sendReport(report);
					}
				}
			}
		}.start();
	}

}
