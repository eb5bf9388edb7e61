/*
 * Builds immutable command payloads, each a method name plus a Parameter that holds an app id, an
 * optional action and a list of product ids. Objects can only be created through the static
 * factory methods.
 */
package galnofen.android.tstoreiap.impl.pdu;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
    public static class Parameter {
		public final String appid;
		public final List<String> product_id = new ArrayList<String>();
		public final String action;

		private Parameter(String appid, String action, String... pids) {
			super();
			this.appid = appid;
			this.action = action;
			// A null varargs array leaves product_id empty instead of failing; null elements
			// inside the array are still added.
			if (pids != null) {
				for (String s : pids) {
					product_id.add(s);
				}
			}
		}

		private Parameter(String appid, String... pids) {
			super();
			this.appid = appid;
			// This constructor always leaves action null.
			this.action = null;
			if (pids != null) {
				for (String s : pids) {
					product_id.add(s);
				}
			}
		}

		/**
		 * A call made only with strings resolves here and sets action to null; giving an action
		 * needs the array overload below.
		 */
		public static Parameter makeParam(String appid, String... pids) {
			return new Parameter(appid, pids);
		}

		public static Parameter makeParam(String appid, String action,
				String[] pids) {
			return new Parameter(appid, action, pids);
		}

	}

	public static CommandRequest makeRequest(String method, Parameter param) {
		return new CommandRequest(method, param);
	}
	public final String method;
	public final Parameter param;

	private CommandRequest(String method, Parameter param) {
		super();
		this.method = method;
		this.param = param;
	}

}
