package meldedex.phone.test.android;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fills the public IP, organisation and country rows from an IP-information web service. The
 * service's address is the system property "ipinfo.url", by default URL_IPINFO. When the service
 * can't be reached or answers badly, the rows keep their "Loading..." text.
 */
public class JsonAsyncCodifica {

	public static final String URL_IPINFO = "https://ipinfo.io/json";

	CustomLineAdapter2 ip, org, country;

	public JsonAsyncCodifica(Context context, CustomLineAdapter2 ip, CustomLineAdapter2 org, CustomLineAdapter2 country) {
		this.ip = ip;
		this.org = org;
		this.country = country;
	}

	public void caricaDati() {
		new CaricaTask().execute(System.getProperty("ipinfo.url", URL_IPINFO));
	}

	private class CaricaTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... url) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				StringBuilder risposta = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					risposta.append(line);
				}
				reader.close();
				return new JSONObject(risposta.toString());
			} catch (Exception e) {
				Log.i("AAA", "IP info: " + e);
				return null;
			}
		}

		// Runs on the UI thread: each value replaces "Loading..." and the row keeps its label.
		@Override
		protected void onPostExecute(JSONObject json) {
			if (json == null) {
				return;
			}
			ip.setText("" + ip.tx1.getText(), json.optString("ip"));
			org.setText("" + org.tx1.getText(), json.optString("org"));
			country.setText("" + country.tx1.getText(), json.optString("country"));
		}
	}
}
