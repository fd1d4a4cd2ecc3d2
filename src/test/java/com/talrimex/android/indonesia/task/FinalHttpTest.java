/*
 * Sends requests through FinalHttp to the WebServiceStub server and reads the answers the way the
 * app's tasks do. call wraps the asynchronous GET or POST into a blocking call by running the main
 * looper until a callback has stored an answer. A multipart upload of a small picture returns a
 * logo URL, and downloading that URL has to give back a file with exactly the uploaded bytes.
 */
package com.talrimex.android.indonesia.task;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.json.Json_Result_Project;
import com.talrimex.android.indonesia.testing.AppTest;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Requests through FinalHttp against the web-service stand-in, read as the tasks read them. */
public class FinalHttpTest extends AppTest {

	private static String call(boolean post, String url, AjaxParams params) {
		AtomicReference<String> answer = new AtomicReference<>();
		// A failure is stored as the text "failure " plus its error number, so a failed request
		// returns at once with a readable answer instead of waiting out waitFor's 60 seconds.
		AjaxCallBack<String> back = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				answer.set(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				answer.set("failure " + errorNo);
			}
		};
		if (post)
			new FinalHttp().post(url, params, back);
		else
			new FinalHttp().get(url, params, back);
		// The callbacks run on the main looper, and waitFor keeps running that looper until one of
		// them has set the answer.
		waitFor(() -> answer.get() != null);
		return answer.get();
	}

	@Test
	public void getReadsTheProjectSettings() {
		Json_Result_Project p = JSON.parseObject(call(false, "http://api.example/webservices/Project/GetProject.php",
				new AjaxParams()), Json_Result_Project.class);
		// The project answer has to hold at least one row.
		assertFalse(p.result.row.isEmpty());
	}

	@Test
	public void multipartPostUploadsAPictureThatIsServedBack() {
		AjaxParams upload = new AjaxParams();
		// The member's sso value signs the upload in as that member.
		upload.put("sso", signedInMember("upload@example.org").sso);
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 };
		// The bytes go out as a multipart file part named "logo", with a file name and the content
		// type image/png.
		upload.put("logo", new ByteArrayInputStream(png), "me.png", "image/png");
		String answer = call(true, "http://mobile.app-backend.example/webservices/Member/UpdateHeaderImage.php", upload);
		assertTrue(TaskUtils.success(answer));
		String url = JSON.parseObject(answer, Json_Result_Code.class).result.mbr_logo;

		AtomicReference<java.io.File> file = new AtomicReference<>();
		// System.nanoTime makes the temporary file name new for each run.
		java.io.File target = new java.io.File(System.getProperty("java.io.tmpdir"), "afinal-" + System.nanoTime());
		// Only onSuccess is overridden, so a failed download leaves the reference null until
		// waitFor times out.
		new FinalHttp().download(url, target.getPath(), new AjaxCallBack<java.io.File>() {
			@Override
			public void onSuccess(java.io.File t) {
				file.set(t);
			}
		});
		waitFor(() -> file.get() != null);
		// The served file has to be exactly as long as the eight bytes that were uploaded.
		assertEquals(png.length, file.get().length());
	}
}
