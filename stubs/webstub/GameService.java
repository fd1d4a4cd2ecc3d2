// Part of the web-service stand-in (stubs/webstub): the challenges (games) on offer, their terms, the daily
// quiz and guess game, the leader board and a member's achievements. Points earned in a game (earn) add to
// the member's score, which ranks the members; each game can be played a number of times a day. The
// check-in game lists the places near the member (those the place search holds) and earns its points once a
// day at each place; buy and earn shows the game's theme and earns its points for a secret code of the store,
// once for each code.
package webstub;

import static webstub.WebServiceStub.error;
import static webstub.WebServiceStub.notSignedIn;
import static webstub.WebServiceStub.rows;
import static webstub.WebServiceStub.success;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import webstub.Store.Member;

public class GameService {

	/** gam_id, gam_type, gam_name, gam_description, gam_instruction, points of a play, plays a day. */
	static final String[][] GAMES = {
			{ "1", "quizz", "Daily quiz", "Answer today's question.", "The right answer earns 10 points.", "10", "1" },
			{ "2", "guess", "Guess the picture", "Find the word hidden behind the tiles.", "The right word earns 10 points.", "10", "1" },
			{ "3", "checkin", "Check in", "Check in at a place near you.", "Each check-in earns points.", "20", "3" },
			{ "4", "secretcode", "Buy and earn", "Enter the secret code found with your purchase.", "Each code earns its points once.", "50", "5" },
			{ "5", "photocontest", "Photo contest", "Share your best picture.", "Pictures that get likes earn points.", "5", "10" },
			{ "6", "meetmyfriend", "Meet people", "Scan the QR code of a member you meet.", "Each new member met earns points.", "10", "5" },
			{ "7", "poll", "Poll It", "Ask the members a question and vote on theirs.", "Votes earn no points.", "0", "0" } };

	/** quz_id, question, three options, then the points of each option (the right one scores). */
	static final String[][] QUIZZES = {
			{ "1", "What is the capital of Indonesia?", "Jakarta", "Surabaya", "Bandung", "10", "0", "0" },
			{ "2", "Which island is Denpasar on?", "Java", "Bali", "Sumatra", "0", "10", "0" },
			{ "3", "What is the currency of Indonesia?", "Ringgit", "Baht", "Rupiah", "0", "0", "10" } };

	/** gue_id, word to find, letters offered, points. */
	static final String[][] GUESSES = { { "1", "BATIK", "KTBIAOSEMR", "10" }, { "2", "SATAY", "YTASAUNLGE", "10" },
			{ "3", "KOMODO", "OMDOKOTARI", "10" } };

	/** Member id to the plays of that member: gam_id, day, points. */
	static final Map<Integer, List<Object[]>> PLAYS = new HashMap<Integer, List<Object[]>>();

	/** Member id to the "day:add_id" of its check-ins. */
	static final Map<Integer, Set<String>> CHECKINS = new HashMap<Integer, Set<String>>();

	/** The buy-and-earn theme's picture, drawn once. */
	static String sThemeImage;

	/** Today's entry of a daily table. */
	static String[] ofToday(String[][] table) {
		return table[(int) (LocalDate.now().toEpochDay() % table.length)];
	}

	static String[] game(String key, int column) {
		for (String[] g : GAMES)
			if (g[column].equals(key))
				return g;
		return null;
	}

	static List<Object[]> plays(Member m) {
		return PLAYS.computeIfAbsent(m.id, k -> new ArrayList<Object[]>());
	}

	static boolean reachedDailyMax(Member m, String[] game) {
		int today = 0;
		for (Object[] p : plays(m))
			if (p[0].equals(game[0]) && p[1].equals(LocalDate.now()))
				today++;
		return today >= Integer.parseInt(game[6]);
	}

	/** Points the member earned in the game (all games when gamId is null). */
	static int points(Member m, String gamId) {
		int sum = 0;
		for (Object[] p : plays(m))
			if (gamId == null || p[0].equals(gamId))
				sum += (Integer) p[2];
		return sum;
	}

	/** A play of the game of that type earning points; false once the day's plays are used up. */
	public static boolean earn(Member m, String type, int points) {
		String[] game = game(type, 1);
		if (reachedDailyMax(m, game))
			return false;
		plays(m).add(new Object[] { game[0], LocalDate.now(), points });
		m.score += points;
		return true;
	}

	static JSONObject scores(JSONObject o, Member m) {
		o.put("gsl_score", String.valueOf(m.score));
		o.put("gsl_score_challenge", String.valueOf(points(m, null)));
		return o;
	}

	static JSONObject gameJson(String[] g) {
		JSONObject o = new JSONObject(true);
		o.put("gam_id", g[0]);
		o.put("prj_id", "1");
		o.put("gam_type", g[1]);
		o.put("gam_name", g[2]);
		o.put("gam_description", g[3]);
		o.put("gam_instruction", g[4]);
		o.put("gam_status", "online");
		return o;
	}

	/** The result of a daily game's call: null when the member may play, else the error answer. */
	static JSONObject refusal(Member m, String[] game, String type) {
		if (m == null)
			return notSignedIn();
		if (game == null || !game[1].equals(type))
			return error("-1", "no game today");
		return reachedDailyMax(m, game) ? error("-5", "already played today") : null;
	}

	public static void register() {
		// GetGameListTask: the games on offer, each saying whether the member played it enough today,
		// with the member's points.
		WebServiceStub.register("Game/GetListOnline.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String[] g : GAMES) {
				JSONObject o = gameJson(g);
				o.put("hasReachedDailyMax", String.valueOf(reachedDailyMax(m, g)));
				list.add(o);
			}
			JSONObject o = rows(list);
			scores(o.getJSONObject("result"), m);
			return o;
		});
		// RankListFragment: the challenge's terms, prizes and point system (JsonTerms).
		WebServiceStub.register("Terms/GetTermsWithSso.php", req -> {
			Member m = req.member();
			if (m == null)
				return notSignedIn();
			StringBuilder points = new StringBuilder("<ul>");
			for (String[] g : GAMES)
				if (!"0".equals(g[5]))
					points.append("<li>").append(g[2]).append(": ").append(g[5]).append(" points, ").append(g[6])
							.append(" a day</li>");
			JSONObject t = new JSONObject(true);
			t.put("term_id", "1");
			t.put("cty_id", m.get("cty_id"));
			t.put("terms", "<p>Play the challenges to earn points. Points count once a play, within each game's daily limit.</p>"
					+ points + "</ul>");
			t.put("prizes", "<p>The members at the top of the leader board win the prizes of the month.</p>");
			t.put("image_url", "");
			t.put("points_picture", "");
			t.put("terms_status", "online");
			return rows(Arrays.asList(t));
		});
		// GetLeaderBoardTask: the ten members with the most points, and the member's own row and rank.
		WebServiceStub.register("Game_score/getScoreLeader.php", req -> {
			Member me = req.member();
			if (me == null)
				return notSignedIn();
			List<Member> ranked = new ArrayList<Member>(req.server.store.members);
			ranked.sort(Comparator.comparingInt((Member x) -> -x.score).thenComparingInt(x -> x.id));
			List<JSONObject> top = new ArrayList<JSONObject>();
			for (Member x : ranked.subList(0, Math.min(10, ranked.size())))
				top.add(leader(x, ranked));
			JSONObject o = rows(top);
			o.getJSONObject("result").put("myScore", leader(me, ranked));
			return o;
		});
		// GetRanksTask / GetScoresTask: the member's scores, the ranks reached and the points of each game.
		WebServiceStub.register("Member/GetAchievement.php", req -> {
			Member viewer = req.member();
			if (viewer == null)
				return notSignedIn();
			Member m = req.get("mbr_id") == null ? viewer : req.server.store.memberById(req.get("mbr_id"));
			if (m == null)
				return error("-1", "no such member");
			JSONObject r = scores(new JSONObject(true), m);
			JSONArray ranks = new JSONArray();
			for (int i = 0; i < Store.RANKS.length && m.score >= (Integer) Store.RANKS[i][0]; i++) {
				JSONObject k = new JSONObject(true);
				int min = (Integer) Store.RANKS[i][0];
				int max = i + 1 < Store.RANKS.length ? (Integer) Store.RANKS[i + 1][0] - 1 : Integer.MAX_VALUE;
				k.put("rak_id", String.valueOf(i + 1));
				k.put("rak_order", String.valueOf(i + 1));
				k.put("rak_title", Store.RANKS[i][1]);
				k.put("rak_description", Store.RANKS[i][1] + " from " + min + " points");
				k.put("rak_min_score", String.valueOf(min));
				k.put("rak_max_score", String.valueOf(max));
				ranks.add(k);
			}
			r.put("rowsRanks", ranks);
			JSONArray games = new JSONArray();
			for (String[] g : GAMES) {
				JSONObject s = gameJson(g);
				s.put("gac_score", String.valueOf(points(m, g[0])));
				s.put("gam_value", g[5]);
				s.put("game_max_value", g[6]);
				s.put("gam_frequency", "daily");
				games.add(s);
			}
			r.put("rowsScores", games);
			int followers = 0;
			for (Member f : req.server.store.members)
				if (f.following.contains(m.id))
					followers++;
			r.put("numberOfMyFollowers", String.valueOf(followers));
			r.put("memberDetail", m.json(viewer));
			return new JSONObject().fluentPut("result", r);
		});
		// GetQuizTask: today's quiz, unless the member answered it already.
		WebServiceStub.register("Game/GetQuizzWithSSO.php", req -> {
			Member m = req.member();
			JSONObject no = refusal(m, game(req.get("gam_id", ""), 0), "quizz");
			if (no != null)
				return no;
			String[] q = ofToday(QUIZZES);
			JSONObject o = new JSONObject(true);
			o.put("quz_id", q[0]);
			o.put("gam_id", req.get("gam_id"));
			o.put("quz_text", q[1]);
			for (int i = 1; i <= 3; i++) {
				o.put("quz_option" + i, q[1 + i]);
				o.put("quz_answer" + i + "_point", q[4 + i]);
				o.put("quz_answer" + i + "_text", "0".equals(q[4 + i]) ? "Wrong answer" : "Right answer!");
			}
			o.put("quz_status", "online");
			JSONObject r = success();
			r.getJSONObject("result").put("row", o);
			return r;
		});
		// SubmitGameQuizTask: the answer's points (those of one of the quiz's options) are earned.
		WebServiceStub.register("Quizz_answer/AnswerQuizzWithSSO.php", req -> {
			Member m = req.member();
			JSONObject no = refusal(m, game(req.get("gam_id", ""), 0), "quizz");
			if (no != null)
				return no;
			for (String[] q : QUIZZES)
				if (q[0].equals(req.get("quz_id")) && Arrays.asList(q).subList(5, 8).contains(req.get("score"))) {
					earn(m, "quizz", Integer.parseInt(req.get("score")));
					return success();
				}
			return error("-2", "not an answer of this quiz");
		});
		// GetGuessGameTask: today's word to guess, unless the member found it already.
		WebServiceStub.register("Game/GetGuessWithSSO.php", req -> {
			Member m = req.member();
			JSONObject no = refusal(m, game(req.get("gam_id", ""), 0), "guess");
			if (no != null)
				return no;
			String[] g = ofToday(GUESSES);
			JSONObject o = new JSONObject(true);
			o.put("gue_id", g[0]);
			o.put("gam_id", req.get("gam_id"));
			o.put("gue_name", "Word of the day");
			o.put("gue_text", g[1]);
			o.put("gue_letters", g[2]);
			o.put("gue_score", g[3]);
			o.put("gue_android_hdpi", "");
			return rows(Arrays.asList(o));
		});
		// SubmitGameGuessTask: the word was found; today's guess earns its points.
		WebServiceStub.register("Game/AnswerGuessWithSSO.php", req -> {
			Member m = req.member();
			JSONObject no = refusal(m, game(req.get("gam_id", ""), 0), "guess");
			if (no != null)
				return no;
			earn(m, "guess", Integer.parseInt(ofToday(GUESSES)[3]));
			return success();
		});
		// GetAddressTask (CheckInActivity): the places within 50 km of the position whose name holds the
		// keyword, nearest first, with their distance in km and the check-in game's points.
		WebServiceStub.register("Address/GetListWithCoordinate.php", req -> {
			if (req.member() == null)
				return notSignedIn();
			double lat, lng;
			try {
				lat = Double.parseDouble(req.get("latitude"));
				lng = Double.parseDouble(req.get("longitude"));
			} catch (RuntimeException e) {
				return error("-1", "no position");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < PostService.PLACES.length; i++) {
				Object[] p = PostService.PLACES[i];
				double km = HomeService.distance(lat, lng, (Double) p[2], (Double) p[3]);
				if (km > 50 || !((String) p[0]).toLowerCase(Locale.US).contains(req.get("keyword", "").toLowerCase(Locale.US)))
					continue;
				String[] parts = ((String) p[1]).split(", ");
				JSONObject o = new JSONObject(true);
				o.put("add_id", String.valueOf(i + 1));
				o.put("prj_id", "1");
				o.put("cty_id", "100");
				o.put("add_name", p[0]);
				o.put("add_address", p[1]);
				o.put("add_city", parts[parts.length - 2]);
				o.put("add_zipcode", "");
				o.put("add_latitude", String.valueOf(p[2]));
				o.put("add_longitude", String.valueOf(p[3]));
				o.put("add_checkin_point", game("checkin", 1)[5]);
				o.put("icon", "");
				o.put("promo", "");
				o.put("distance", String.format(Locale.US, "%.2f", km));
				o.put("description", "");
				list.add(o);
			}
			list.sort(Comparator.comparingDouble((JSONObject o) -> o.getDoubleValue("distance")));
			return rows(list);
		});
		// CheckInTask: a check-in at one of the places earns the check-in game's points; "2" when the member
		// checked in there today already.
		WebServiceStub.register("Game/CheckInAddress.php", req -> {
			Member m = req.member();
			String[] game = game("checkin", 1);
			JSONObject no = refusal(m, game, "checkin");
			if (no != null)
				return no;
			int place = req.getInt("add_id", 0);
			if (place < 1 || place > PostService.PLACES.length)
				return error("-1", "no such place");
			if (!CHECKINS.computeIfAbsent(m.id, k -> new HashSet<String>()).add(LocalDate.now() + ":" + place))
				return error("2", "already checked in there today");
			earn(m, "checkin", Integer.parseInt(game[5]));
			return success();
		});
		// GetSecretCodeTheme: the buy-and-earn game's current theme (Json_Secret_Code).
		WebServiceStub.register("Secretcode/GetCurrentTheme.php", req -> {
			if (req.member() == null)
				return notSignedIn();
			String[] g = game("secretcode", 1);
			if (sThemeImage == null)
				sThemeImage = req.server.keepUpload("secretcode_theme.png", StickerService.png(java.awt.Color.ORANGE, 240));
			JSONObject o = new JSONObject(true);
			o.put("sct_id", "1");
			o.put("sct_text", "<p>" + g[3] + "</p><p>Each code earns " + g[5] + " points, once.</p>");
			o.put("sct_image", sThemeImage);
			o.put("sct_time", HomeService.now());
			return rows(Arrays.asList(o));
		});
		// ValidateSecretCodeTask: a secret code of the store earns the game's points and is used up; an unknown
		// or used code answers "0".
		WebServiceStub.register("Secretcode/CheckWithSSO.php", req -> {
			Member m = req.member();
			String[] game = game("secretcode", 1);
			JSONObject no = refusal(m, game, "secretcode");
			if (no != null)
				return no;
			if (!req.server.store.secretCodes.remove(req.get("sec_value", "")))
				return error("0", "unknown or used code");
			earn(m, "secretcode", Integer.parseInt(game[5]));
			return success();
		});
	}

	/** A Json_Leader_Board row: the member, its points and its place among the ranked members. */
	static JSONObject leader(Member m, List<Member> ranked) {
		JSONObject o = scores(new JSONObject(true), m);
		for (String f : new String[] { "mbr_id", "mbr_logo", "mbr_firstname", "mbr_lastname" })
			o.put(f, m.get(f));
		o.put("name", m.get("mbr_firstname") + " " + m.get("mbr_lastname"));
		o.put("rank", String.valueOf(ranked.indexOf(m) + 1));
		return o;
	}
}
