// Part of the web-service stand-in (stubs/webstub): the project settings (Json_Result_Project) that the
// app loads at launch: interests, looking-for, countries and the project's texts.
package webstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectService {

	static final String[][] INTERESTS = { { "1", "Music" }, { "2", "Sports" }, { "3", "Travel" }, { "4", "Movies" },
			{ "5", "Fashion" }, { "6", "Nightlife" } };
	static final String[][] LOOKING_FOR = { { "1", "Friends" }, { "2", "Dating" }, { "3", "Chat" }, { "4", "Networking" } };
	/** cty_id, ISO 2, ISO 3, name; Indonesia is 100, the id the app sends in its Indonesia build. */
	static final String[][] COUNTRIES = { { "100", "ID", "IDN", "Indonesia" }, { "129", "MY", "MYS", "Malaysia" },
			{ "170", "PH", "PHL", "Philippines" }, { "193", "SG", "SGP", "Singapore" }, { "209", "TH", "THA", "Thailand" } };

	public static void register() {
		WebServiceStub.register("Project/GetProject.php", req -> {
			JSONObject p = new JSONObject(true);
			p.put("prj_id", "1");
			p.put("prj_name", "Academy Indonesia");
			p.put("prj_about", "A social app to meet members, share news, play challenges and chat.");
			p.put("prj_faq", "Sign up with your e-mail, Facebook or Instagram, then follow members and post news.");
			p.put("prj_legals", "By using the app you accept its terms and conditions and its privacy policy.");
			p.put("prj_licence", "Licensed to the project for use in its mobile apps.");
			p.put("prj_legals_photocontest", "Pictures sent to a photo contest must be your own.");
			p.put("prj_secretcode_points", "50");
			p.put("prj_email", "contact@academy.example");
			p.put("prj_status", "online");
			p.put("prj_interests", table(INTERESTS, "itr_id", "itr_name"));
			p.put("prj_lookingFor", table(LOOKING_FOR, "lkf_id", "lkf_name"));
			p.put("countries", table(COUNTRIES, "cty_id", "cty_iso_code_2", "cty_iso_code_3", "cty_name"));
			return WebServiceStub.rows(Arrays.asList(p));
		});
	}

	static List<JSONObject> table(String[][] rows, String... names) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String[] row : rows) {
			JSONObject o = new JSONObject(true);
			for (int i = 0; i < names.length; i++)
				o.put(names[i], row[i]);
			list.add(o);
		}
		return list;
	}
}
