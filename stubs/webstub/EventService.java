// Part of the web-service stand-in (stubs/webstub): events (a member creates one with its place, times and
// invited members; the list holds the public ones and the private ones the member made or is invited to).
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import webstub.Store.Member;

public class EventService {

	/** The Json_Event fields a member sends when creating an event. */
	static final String[] FIELDS = { "evt_name", "evt_description", "evt_date_start", "evt_date_end", "evt_all_day",
			"evt_address_name", "evt_address", "evt_longitude", "evt_latitude" };

	public static void register() {
		// GetEventListTask: the events the member may see, soonest first.
		WebServiceStub.register("Event/GetListWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return error("-1", "invalid sso");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject e : req.server.store.events)
				if (maySee(m, e))
					rows.add(e);
			rows.sort(Comparator.comparing((JSONObject e) -> e.getString("evt_date_start")));
			return WebServiceStub.rows(rows);
		});
		// CreateEventTask: a new event by the member, with a name, a start and an end, inviting mbr_ids
		// (separated by "|").
		WebServiceStub.register("Event/InsertWithSSO.php", req -> {
			Member m = req.member();
			if (m == null)
				return error("-1", "invalid sso");
			for (String f : new String[] { "evt_name", "evt_date_start", "evt_date_end" })
				if (req.get(f, "").trim().isEmpty())
					return error("-2", f + " is missing");
			JSONObject e = new JSONObject(true);
			e.put("evt_id", String.valueOf(req.server.store.events.size() + 1));
			e.put("mbr_id", String.valueOf(m.id));
			e.put("mbr_type", "user");
			e.put("mbr_logo", m.get("mbr_logo"));
			for (String f : FIELDS)
				e.put(f, req.get(f));
			e.put("evt_private", req.get("evt_private", "0"));
			JSONArray guests = new JSONArray();
			for (String id : req.get("mbr_ids", "").split("\\|")) {
				Member g = req.server.store.memberById(id);
				if (g == null)
					continue;
				JSONObject guest = new JSONObject(true);
				for (String f : new String[] { "mbr_id", "mbr_firstname", "mbr_lastname", "mbr_logo", "mbr_gender", "mbr_birthday" })
					guest.put(f, g.get(f));
				guest.put("mbr_displayName", g.get("mbr_firstname") + " " + g.get("mbr_lastname"));
				guests.add(guest);
			}
			e.put("members", guests);
			req.server.store.events.add(e);
			return success();
		});
	}

	/** Whether the member may see the event: a public one, or a private one it made or is invited to. */
	static boolean maySee(Member m, JSONObject e) {
		boolean invited = String.valueOf(m.id).equals(e.getString("mbr_id"));
		for (Object guest : e.getJSONArray("members"))
			invited |= String.valueOf(m.id).equals(((JSONObject) guest).getString("mbr_id"));
		return invited || !"1".equals(e.getString("evt_private"));
	}
}
