package app.sdk.core;

import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.http.NetClient;
import com.brilavan.core.common.sdk.ServiceRegistry;
import com.brilavan.core.common.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Small async HTTP calls for the core part.
 */
public class HttpHelper
{
	public interface HttpCallback
	{
		void onResult(String body);
	}

	/**
	 * GETs the url on a background thread and answers there with the body, or "" unless the
	 * answer is 200.
	 */
	public static void get(final String url, final HttpCallback callback)
	{
		// The callback runs on the ThreadManager thread, not the main thread; post to the UI
		// thread before touching views.
		ThreadManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = NetClient.getInstance().get(url);
				// Any status other than 200 gives the callback an empty body. The callback cannot
				// tell a failure from an empty 200 answer.
				callback.onResult(response.getCode() == 200 ? response.getBody() : "");
			}
		});
	}

	public static void onEvent(String name)
	{
		onEvent(name, new HashMap<String, String>());
	}

	/**
	 * Reports an event through the report hook (statistics), when one is set.
	 */
	public static void onEvent(String name, Map<String, String> params)
	{
		if (ServiceRegistry.reportHook != null) {
			// The params are copied, so the hook does not see later changes by the caller. Without
			// a hook the event is dropped.
			ServiceRegistry.reportHook.report(CoreManager.instance().getContext(), name, new HashMap<String, String>(params));
		}
	}
}
