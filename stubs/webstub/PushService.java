// Part of the web-service stand-in (stubs/webstub): assigns a device (dev_uuid) to the signed-in member for
// push messages, and takes it off again at sign-out (GCMHandleUserDeviceTask); registers the device's push
// token (ServerUtilities).
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.notSignedIn;
import static webstub.WebServiceStub.success;

import webstub.Store.Member;

public class PushService {

	/** Push token (dev_token) of each registered device (dev_uuid). */
	public static final java.util.Map<String, String> TOKENS = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public static void register() {
		WebServiceStub.register("Push/assignUserDevice.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			if (req.get("dev_uuid", "").isEmpty())
				return error("-2", "dev_uuid is required");
			req.server.store.devices.put(req.get("dev_uuid"), m.id);
			return success();
		});
		WebServiceStub.register("Push/registerDevice.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			if (req.get("dev_uuid", "").isEmpty() || req.get("dev_token", "").isEmpty())
				return error("-2", "dev_uuid and dev_token are required");
			req.server.store.devices.put(req.get("dev_uuid"), m.id);
			TOKENS.put(req.get("dev_uuid"), req.get("dev_token"));
			return success();
		});
		WebServiceStub.register("Push/unRegisterDevice.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			Integer owner = req.server.store.devices.get(req.get("dev_uuid", ""));
			if (owner == null || owner != m.id)
				return error("-1", "device not assigned to this member");
			req.server.store.devices.remove(req.get("dev_uuid"));
			TOKENS.remove(req.get("dev_uuid"));
			return success();
		});
	}
}
