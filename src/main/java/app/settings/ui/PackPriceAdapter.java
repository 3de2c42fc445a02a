/*
 * Shows one row per PackInfo with its monthly, three-month, six-month and yearly prices and its
 * pack type. Rows marked true in a position map are highlighted; callers reach that map through
 * getSelectedPositions. Each row's info icon gets a PackPageClickListener built with that row's
 * pack. showPackPage maps a pack id to a bundled HTML page, Turkish or English by device language,
 * and shows it in a dialog with no title, holding a WebView and a close button.
 */
package app.settings.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.model.PackInfo;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;

public class PackPriceAdapter extends ArrayAdapter<PackInfo> {
	 private Context context;	

    /**
     * Keyed by adapter position. A missing entry or false means not selected; only true highlights
     * the row.
     */
    private final Map<Integer, Boolean> selectedPositions;
    
    public PackPriceAdapter(Context context, List<PackInfo> packs) {
       super(context, 0, packs);
       this.context = context;
       selectedPositions = new HashMap<Integer, Boolean>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
    	PackInfo pack = getItem(position);    
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
          // A recycled row is used as is. Every field below is set again because the row may still
          // show another pack's data.
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.available_packs_row, parent, false);
        }
    
          TextView tvMonthlyPrice = (TextView) convertView.findViewById(R.id.tvMonthlyPrice);
          TextView tv3MonthsPrice = (TextView) convertView.findViewById(R.id.tv3MonthsPrice);
          TextView tv6MonthsPrice = (TextView) convertView.findViewById(R.id.tv6MonthsPrice);
          TextView tvYearlyPrice = (TextView) convertView.findViewById(R.id.tvYearlyPrice);
          TextView tvPackType = (TextView) convertView.findViewById(R.id.tvPackType);
          // Populate the data into the template view using the data object
          tvMonthlyPrice.setText(pack.getMonthlyPrice());
          tv3MonthsPrice.setText(pack.getThreeMonthsPrice());
          tv6MonthsPrice.setText(pack.getSixMonthsPrice());
          tvYearlyPrice.setText(pack.getYearlyPrice());
          if (pack.getMonthlyFreePeriod() != null)
          {
        	  TextView tv1MonthsPrice = (TextView) convertView.findViewById(R.id.tvMonthlyFreePeriod);
        	  tv1MonthsPrice.setText(pack.getMonthlyFreePeriod());
          }
          tvPackType.setText(pack.getPackType());
          
          ImageView ivInfo = (ImageView) convertView.findViewById(R.id.ivPackInfo);
          // A new listener is made on every bind so the icon always refers to the pack now bound,
          // not the one a recycled row first showed.
          ivInfo.setOnClickListener(new PackPageClickListener(this, pack));
        	  
          // The null check comes first because unboxing a missing entry would throw. The else
          // branch resets the background to 0, which removes a highlight left over from a recycled
          // row.
          if (selectedPositions.get(position) != null && selectedPositions.get(position))
        	  convertView.setBackgroundColor(DateUtils.getColor(context,R.color.selectionRowBackground));
          else 
        	  convertView.setBackgroundColor(0);
          
          // Return the completed view to render on screen
          return convertView;
   }


/**
 * Looks up an HTML page in the app assets for the given pack id and shows it in a dialog. The
 * first matching pack string wins.
 */
final void showPackPage(String packId)
{
    String fileToShow = "";
    Locale current = java.util.Locale.getDefault();
	// Only the language code is compared. For example, tr_TR with the premium pack id gives
	// "premium_pack.htm", while en_US or de_DE gives "premium_pack_en.htm".
	if (current.getLanguage().equals("tr"))
	{
		// The pack id is compared with string resources resolved for the current locale, so it
		// must equal the resource text exactly.
		if (packId.equals(context.getString(R.string.premiumAllPack)))
	       fileToShow = "premium_pack.htm";
		else if (packId.equals(context.getString(R.string.userEngagementsPack)))
	       fileToShow = "user_engagements_pack.htm";
		else if (packId.equals(context.getString(R.string.followingsFilterPack)))
	       fileToShow = "followings_filter_pack.htm";
	    else if (packId.equals(context.getString(R.string.genderPack)))
	       fileToShow = "gender_pack.htm";
	    else if (packId.equals(context.getString(R.string.crowdingPack)))
	       fileToShow = "crowding_pack.htm";
	    else if (packId.equals(context.getString(R.string.crowdingPack2)))
		       fileToShow = "crowding_pack_2.htm";
	    else if (packId.equals(context.getString(R.string.crowdingPack3)))
		       fileToShow = "crowding_pack_3.htm";
	    else if (packId.equals(context.getString(R.string.bulkUnfollowPack)))
	       fileToShow = "unfollow_pack.htm";
	    else if (packId.equals(context.getString(R.string.awareness1Pack)))
		       fileToShow = "awareness1_pack.htm";
	    else if (packId.equals(context.getString(R.string.awareness2Pack)))
		       fileToShow = "awareness2_pack.htm";
	    else if (packId.equals(context.getString(R.string.removeAdsPack)))
	       fileToShow = "remove_ads_pack.htm";
	}
	
	else
	{
   
		if (packId.equals(context.getString(R.string.premiumAllPack)))
	       fileToShow = "premium_pack_en.htm";
		else if (packId.equals(context.getString(R.string.userEngagementsPack)))
	       fileToShow = "user_engagements_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.followingsFilterPack)))
	       fileToShow = "followings_filter_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.genderPack)))
	       fileToShow = "gender_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.crowdingPack)))
	       fileToShow = "crowding_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.crowdingPack2)))
		       fileToShow = "crowding_pack_2_en.htm";
	    else if (packId.equals(context.getString(R.string.crowdingPack3)))
		       fileToShow = "crowding_pack_3_en.htm";
	    else if (packId.equals(context.getString(R.string.bulkUnfollowPack)))
	       fileToShow = "unfollow_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.awareness1Pack)))
		       fileToShow = "awareness1_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.awareness2Pack)))
		       fileToShow = "awareness2_pack_en.htm";
	    else if (packId.equals(context.getString(R.string.removeAdsPack)))
	       fileToShow = "remove_ads_pack_en.htm";
	}
    
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.version_info_dialog_layout);
      
      WebView webView = (WebView) dialog.findViewById(R.id.wvVersionInfoDialog);
      // Sets the encoding the WebView uses when a page does not declare one, so Turkish characters
      // in the pages decode as UTF-8.
      webView.getSettings().setDefaultTextEncodingName("utf-8");
      webView.loadUrl("file:///android_asset/" + fileToShow);
      Button btnCloseDialog = (Button) dialog.findViewById(R.id.btnVersionInfoCloseDialog);
      btnCloseDialog.setTextColor(DateUtils.getAccentColor(context));
      // Dismisses this dialog when the button is clicked.
      btnCloseDialog.setOnClickListener(new DismissClickListener(this, dialog));
      
      
      dialog.show();
}

/**
 * Returns the field itself, not a copy. Callers change the selection by writing into this map, and
 * rows show the change only when getView binds them again.
 */
public Map<Integer, Boolean> getSelectedPositions() {
    return selectedPositions;
}



}
