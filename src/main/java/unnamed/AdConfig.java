/*
 * Supplies ad unit ID lists for banners, big banners and interstitials. loadAdParams reads an
 * asset file, decrypts it with AesDecryptor and parses the JSON into the static adUnits map, keyed
 * by short codes. It also takes publisherId from the first interstitial unit. Instance fields
 * filled by Gson can override these defaults with comma-separated unit numbers, which prefixUnits
 * joins to publisherId. Each getter calls loadAdParams first and falls back to a fixed unit when
 * neither source has a list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Ad configuration params; default ad units are read from an encrypted assets file
 */
public class AdConfig {
    @SerializedName("banners")
    @Expose
    public String banners;

    @SerializedName("bannersBig")
    @Expose
    public String bannersBig;

    @SerializedName("interstitials")
    @Expose
    public String interstitials;

    /**
     * Empty until loadAdParams finds an "i" entry; before that, prefixUnits yields strings of the
     * form "/unit".
     */
    public static String publisherId = "";

    /**
     * Null until a parse succeeds, and still null after a failed parse, so each later loadAdParams
     * call tries again.
     */
    public static HashMap<String,String[]> adUnits;

    public static void loadAdParams(Context context){

        // After one successful parse the map is reused, and the asset is not read again.
        if(adUnits != null) return;

        String adData = null;
        try {
            //read saved ad params
            InputStream is = context.getAssets().open("as.txt");
            // The buffer is sized from available() and filled by a single read, and that buffer
            // becomes the whole input.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            adData = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // If reading fails, adData stays null and is still handed to decrypt.
            ex.printStackTrace();
        }

        AesDecryptor crypto = new AesDecryptor("StringUtils.decodeHtml");
        String jsonData = crypto.decrypt(adData);
        Gson gson = new Gson();
        try {
            adUnits = gson
                    .fromJson(
                              jsonData
                            , new TypeToken<HashMap<String,String[]>>(){ }.getType()
                    );
        } catch(JsonSyntaxException ex) {
            Log.d("TR@CK_Settings", "Ad params parse exception: "+ ex.getMessage());
        }

        if(adUnits == null
                || !adUnits.containsKey("i")) {
            Log.d("TR@CK_Settings", "Can not init pub id");
        } else {
            // The publisher ID is the text before the first slash of the first interstitial unit;
            // for example "p/123|0.8" gives "p".
            publisherId = adUnits.get("i")[0].split("/")[0];
        }
    }

    public String[] getBigBannerUnits(Context context){
        loadAdParams(context);

        // A null or empty bannersBig falls back to the map's "bb" list, and then to a fixed unit.
        if(this.bannersBig == null || this.bannersBig.length() == 0){
            String[] defaultUnits = adUnits != null ? adUnits.get("bb") : null;
            return (defaultUnits != null ? defaultUnits : new String[]{
                    "ca-app-pub-3940256099942544/6300978111" // test unit
            });
        } else {
            return prefixUnits(this.bannersBig);
        }
    }

    /**
     * Turns "12,34" into {publisherId + "/12", publisherId + "/34"}. It relies on loadAdParams
     * having already set publisherId.
     */
    public final String[] prefixUnits(String string) {
        String[] shortUnits = string.split(",");
        String[] prefixedUnits = new String[shortUnits.length];
        for(int i = 0; i < shortUnits.length; i++){
            prefixedUnits[i] = AdConfig.publisherId + "/" +  shortUnits[i];
        }
        return prefixedUnits;
    }

    public String[] getBannerUnits(Context context) {
        loadAdParams(context);

        // The same fallback order as for big banners, using the map's "b" list.
        if(this.banners == null || this.banners.length() == 0){
            String[] defaultUnits = adUnits != null ? adUnits.get("b") : null;
            return (defaultUnits != null ? defaultUnits : new String[]{
                    "ca-app-pub-3940256099942544/6300978111" // test unit
            });
        } else {
            return prefixUnits(this.banners);
        }
    }

    public String[] getInterstitialUnits(Context context){
        loadAdParams(context);
        // The same fallback order, using the "i" list, which is also the source of publisherId.
        if (this.interstitials == null || this.interstitials.length() == 0) {
            String[] defaultUnits = adUnits != null ? adUnits.get("i") : null;
            return (defaultUnits != null ? defaultUnits : new String[] {
                    "ca-app-pub-3940256099942544/1033173712" // test unit
            });
        } else {
            return prefixUnits(this.interstitials);
        }
    }

    /**
     * A "|" in the first interstitial entry marks a price floor: "p/1|0.8" splits into two parts
     * and returns true, while "p/1" gives one part and returns false.
     */
    public boolean hasPriceFloor(Context context){
        return getInterstitialUnits(context)[0].split("\\|").length > 1;
    }
}
