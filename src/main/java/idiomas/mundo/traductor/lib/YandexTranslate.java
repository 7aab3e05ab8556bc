/*
 * Translates text through the Yandex translate API. The text is cut into chunks of about 240
 * characters, each chunk is posted with the language pair written as source-target, and the pieces
 * of the reply's text array are pulled out with a regular expression and joined. The language pair
 * lives in fields that translate sets and requestTranslation reads, so an instance handles one
 * translation at a time. It also serves as GoogleTranslate's per-chunk fallback.
 */
package idiomas.mundo.traductor.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class YandexTranslate {
    private String source;
    private String target;
    private String result;
    private String token;
    private String text;
    private String TRANSLATION_URL = "https://translate.yandex.net/api/v1.5/tr.json/translate";

    public YandexTranslate() {

    }

    /**
     * Chunk translations are joined with no separator, unlike GoogleTranslate, so spacing between
     * chunks depends on what the service returns. Empty text still sends one empty chunk.
     */
    public String translate(String text, String source, String target) {
        this.source = source;
        this.target = target;
        this.text = text;
        result = "";
        //Splitting into line for translating large paragraph.
        String[] words = splitIntoLine(text, 240);
        for (String word : words) {
            result = result + requestTranslation(word);
        }
        return result;
    }

    /**
     * Posts one chunk with the language pair joined by a hyphen, e.g. "es" and "fr" give
     * lang=es-fr. It returns what sits between the text-array delimiters in the reply.
     */
    private String requestTranslation(String chunk) {
        try {
            URL url = new URL(TRANSLATION_URL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.addRequestProperty("User-Agent", "ru.yandex.mobile.translate/2.92.2699 (Apple iPhone7,2; iOS 9.3.2)");
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept", "*/*");
            conn.addRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");

            String str = "&ucid=YOUR_CLIENT_ID&srv=ios&id=YOUR_APP_ID&lang=" + source + "-" + target + "&key=YOUR_YANDEX_API_KEY&text=" + URLEncoder.encode(chunk, "UTF-8") + "&options=4";

            wr.write(str);
            wr.flush();

            String result = "";
            // The body comes compressed when the server takes up the Accept-Encoding asked for above.
            InputStream in = conn.getInputStream();
            if ("gzip".equals(conn.getContentEncoding())) in = new GZIPInputStream(in);
            else if ("deflate".equals(conn.getContentEncoding())) in = new InflaterInputStream(in);
            BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = rd.readLine()) != null) {
                result = result + line;
            }

            rd.close();
            wr.close();
            // The reply is not parsed as JSON. Every stretch between "text":[" and "] is taken raw
            // and joined, so escape sequences come back as they appear in the body.
            return getStringBetween("\"text\":[\"", "\"]", result);
        } catch (MalformedURLException e) {
            return "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Joins every non-greedy match between the quoted delimiters, or returns empty when nothing
     * matches.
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
     * Packs space-separated words into lines by the same rules as GoogleTranslate's splitter. E.g.
     * length 10 on "ab cdefghijkl" gives "ab " and "cdefghijkl ". The second word is exactly 10
     * long, so it is not cut, but it can't join the 3 characters already used.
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
                // A full line leaves nothing, so the word starts the next one.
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

        // Each newline ends one element, and text with no words gives a single empty element.
        return sb.toString().split("\n");
    }
}
