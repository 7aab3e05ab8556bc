/*
 * Translates text by posting it to a Google Translate endpoint in chunks of about 240 characters
 * and joining the translated sentences from each JSON reply. translate stores the language pair in
 * fields that requestTranslation reads, so an instance handles one translation at a time.
 * splitIntoLine produces the chunks. A chunk whose reply can't be read as expected is handed to
 * YandexTranslate instead, while URL and I/O failures give an empty string for that chunk.
 */
package idiomas.mundo.traductor.lib;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleTranslate {
    private String source;
    private String target;
    private String result;
    private String token;
    private String TRANSLATION_URL = "https://translate.google.com/translate_a/single?client=at&dt=t&dt=ld&dt=qca&dt=rm&dt=bd&dj=1&hl=es-ES&ie=UTF-8&oe=UTF-8&inputm=2&otf=2";

    /**
     * Each chunk's translation is followed by CRLF, so the result always ends with one; e.g. two
     * chunks give "A\r\nB\r\n". Empty text still yields one empty chunk, so one request is made.
     */
    public String translate(String text, String source, String target) {
        this.source = source;
        this.target = target;
        result = "";
        //Splitting into line for translating large paragraph.
        String[] words = splitIntoLine(text, 240);
        for (String word : words) {
            String translated = requestTranslation(word);
            result = result + translated + "\r\n";
        }
        return result;
    }

    /**
     * Sends one chunk as a form-style POST body carrying source, target and the URL-encoded text.
     * It then concatenates the trans value of every object in the reply's sentences array and
     * skips objects that have none.
     */
    private String requestTranslation(String chunk) {
        try {
            URL url = new URL(TRANSLATION_URL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.addRequestProperty("User-Agent", "AndroidTranslate/5.3.0.RC02.130475354-53000263 5.1 phone TRANSLATE_OPM5_TEST_1");
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");

            String str = "&iid=YOUR_INSTALLATION_ID" +
                    "&sl=" + source +
                    "&tl=" + target +
                    "&q=" + URLEncoder.encode(chunk, "UTF-8");

            wr.write(str);
            wr.flush();

            // Lines are joined without separators before the whole body is parsed as one JSON
            // document.
            String result = "";
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {
                result = result + line;
            }

            rd.close();
            wr.close();

            JsonParser parser = new JsonParser();
            JsonElement rootElement = parser.parse(result);
            JsonObject rootObj = rootElement.getAsJsonObject();
            Log.v("JSONEANDO", rootObj.toString());

            // If the reply has no sentences member this is null and the iteration throws. A body
            // that isn't a JSON object also throws. Both end in the last catch, which sends the
            // chunk to Yandex.
            JsonArray sentences = rootObj.getAsJsonArray("sentences");

            Iterator<JsonElement> it = sentences.iterator();
            String output = "";
            while (it.hasNext()) {
                JsonElement element = it.next();
                JsonObject sentenceObj = element.getAsJsonObject();
                if (sentenceObj.has("trans")) {
                    String trans = sentenceObj.get("trans").getAsString();
                    output += trans;
                }
            }
            return output;
        } catch (MalformedURLException e) {
            return "";
        } catch (IOException e) {
            return "";
        } catch (Exception e) {
            // Unexpected response: fall back to Yandex for this chunk
            YandexTranslate yandex = new YandexTranslate();
            return yandex.translate(chunk, source, target);
        }
    }

    /**
     * Joins every non-greedy match between the quoted delimiters, or returns empty when nothing
     * matches; e.g. from "[" and to "]" on "[a][b]" gives "ab".
     */
    private String getStringBetween(String from, String to, String payload) {
        Pattern p = Pattern.compile(Pattern.quote(from) + "(.*?)" + Pattern.quote(to));
        Matcher m = p.matcher(payload);

        String hasil = "";
        while (m.find()) {
            hasil += m.group(1);
        }
        return hasil;
    }

    /**
     * Greedily packs space-separated words into lines and returns them as an array. A word joins
     * the current line while its length plus the characters already used stays within lineLength,
     * and the space after it may take the line one past. Runs of spaces collapse, and other
     * whitespace stays inside words. E.g. length 10 on "hello big world" gives "hello big " and
     * "world ".
     */
    private String[] splitIntoLine(String text, int lineLength ){
        // First split the text into words
        StringTokenizer st = new StringTokenizer(text, " ");

        StringBuilder sb = new StringBuilder( text.length() );

        // Length of the line currently being built
        int currentLength = 0;

        while( st.hasMoreTokens() ){

            String token = st.nextToken();

            // If word is longer than a line then split it
            while( token.length() > lineLength )
            {
                // The first piece fills what is left of the line and later pieces are full length.
                // E.g. at 240 with 40 used, a 500-char word becomes 200, 240, then 60. A full line
                // leaves nothing, so the word starts the next one.
                if( currentLength >= lineLength )
                {
                    sb.append( "\n" );
                    currentLength = 0;
                }
                int cut = lineLength - currentLength;
                sb.append( token.substring( 0, cut ) + "\n" );
                token = token.substring( cut );
                currentLength = 0;
            }

            // Word won't fit in current line so we start a new one
            if( token.length() + currentLength > lineLength )
            {
                sb.append( "\n" );
                currentLength = 0;
            }

            // Append the word followed by a space
            sb.append( token + " " );
            currentLength += token.length() + 1;
        }

        // Each newline ends one element. Text with no words gives a single empty element.
        return sb.toString().split("\n");
    }
}
