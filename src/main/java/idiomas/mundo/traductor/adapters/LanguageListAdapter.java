/*
 * Builds list rows that pair each language name with a flag image found from its code. The two
 * arrays are read in parallel by position, so languageCodes must be at least as long as languages,
 * while getCount follows languages alone. getView reuses recycled rows through a Cell holder kept
 * in the row's tag, and getResId turns a code into a drawable id by reflecting on R.drawable.
 */
package idiomas.mundo.traductor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import idiomas.mundo.traductor.R;

/**
 * Custom View Adapter class for the language list, showing a flag next to each language.
 */
public class LanguageListAdapter extends ArrayAdapter<String> {
    private Context context;
    String[] languages = null;
    String[] languageCodes = null;
    LayoutInflater inflater;

    /**
     * Reads the public static int field with exactly this name on R.drawable. A missing field or
     * any other failure is logged and gives -1.
     */
    private int getResId(String drawableName) {

        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(drawableName);
            int drawableId = field.getInt(null);
            return drawableId;
        } catch (Exception e) {
            Log.e("CountryCodePicker", "Failure to get drawable id.", e);
        }
        return -1;
    }

    public LanguageListAdapter(Context context, int layoutResourceId,
                               String[] languages, String[] languageCodes) {
        super(context, layoutResourceId, languages);
        this.context = context;
        this.languages = languages;
        this.languageCodes = languageCodes;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    /**
     * Every row reports id 0, whatever its position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's two views so recycled rows skip findViewById.
     */
    static class Cell {
        public ImageView imageView;
        public TextView textView;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row = v;
        Cell cell;

        //Get the current item from ListData
        String countryName = languages[position];
        String countryCode = languageCodes[position];

        // A null row means there is nothing to recycle, so a new row is inflated and its views are
        // cached in its tag. A recycled row's tag is cast back to Cell.
        if (null == row) {
            cell = new Cell();

            row = inflater.inflate(R.layout.language_row, null);
            cell.textView = row.findViewById(R.id.row_title);
            cell.imageView = row.findViewById(R.id.row_icon);

            row.setTag(cell);
        } else {
            cell = (Cell) row.getTag();
        }
        cell.textView.setText(countryName);
        // Codes become drawable names by lower-casing and turning hyphens into underscores, e.g.
        // "pt-BR" gives "flag_pt_br".
        int resId = getResId("flag_" + countryCode.toLowerCase().replace("-","_"));
        cell.imageView.setImageResource(resId);

        return row;
    }
}
