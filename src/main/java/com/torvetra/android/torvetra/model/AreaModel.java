/*
 * Loads the province, city and district lists from the city.json asset and offers them as an
 * array, name-keyed maps and position lookups. The JSON has a citylist array of provinces, each
 * with a name p and cities c. Each city has a name n and an optional district array a whose
 * entries carry s. getArea returns the single instance held by AreaModelHolder, while the public
 * constructor re-reads the file each time it is called.
 */
package com.torvetra.android.torvetra.model;

import android.content.Context;
import android.util.Log;

import com.pritavan.base.ApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaModel
{
    /**
     * Taken from ApplicationContext when the instance is built, so the activity current at that
     * moment supplies the assets.
     */
    private final Context ctx = ApplicationContext.getActivity();
    private String[] province;
    private Map<String, Integer> provincePos = new HashMap<>();
    private Map<String, String[]> city = new HashMap<>();
    private Map<String, Integer> cityPos = new HashMap<>();
    // 区/县
    private Map<String, String[]> dictrict = new HashMap<>();
    private Map<String, Integer> dictrictPos = new HashMap<>();

    /**
     * The nested holder defers building the instance, and reading the file, until getArea is first
     * called, and class initialization makes that happen once.
     */
    private static class AreaModelHolder
    {
        private static AreaModel instance = new AreaModel();
    }

    public static AreaModel getArea()
    {
        return AreaModelHolder.instance;
    }

    public AreaModel()
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = ctx.getAssets().open("city.json");
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1)
            {
                bos.write(buf, 0, len);
            }
            is.close();
            // The asset bytes are decoded as GBK, so the file must be stored in that encoding.
            JSONObject jo_area = new JSONObject(new String(bos.toByteArray(), "gbk"));
            JSONArray ja_province = jo_area.getJSONArray("citylist");//获得省份的JSONArray

            int p_count = ja_province.length();

            province = new String[p_count];

            // Any exception, such as a province without a c array, stops parsing at that point and
            // is only logged; data read so far stays, and later slots in province remain null.
            for (int i = 0; i < p_count; i++)
            {
                JSONObject jo_province = ja_province.optJSONObject(i);//获得每个省份的JSONObject
                String p_name = jo_province.optString("p", "");
                province[i] = p_name;
                // A duplicate province name keeps the later index.
                provincePos.put(p_name, i);

                JSONArray ja_city = jo_province.optJSONArray("c");//获得每个省份下对应的城市
                int c_count = ja_city.length();
                String[] city_arr = new String[c_count];

                for (int j = 0; j < c_count; j++)
                {
                    JSONObject jo_city = ja_city.optJSONObject(j);//获得每个城市的JSONObject
                    String c_name = jo_city.optString("n", "");
                    city_arr[j] = c_name;
                    // cityPos is keyed by province and name, as a city name may appear in two
                    // provinces.
                    cityPos.put(p_name + "/" + c_name, j);

                    // 区县
                    JSONArray ja_disrict = jo_city.optJSONArray("a");//获得每个城市下对应的区县
                    // Cities without districts get no entry in dictrict, so
                    // getDictrict().get(name) returns null for them.
                    if (ja_disrict == null || ja_disrict.length() == 0)
                    {
                        continue;
                    }

                    int d_count = ja_disrict.length();
                    String[] district_arr = new String[d_count];

                    for (int k = 0; k < d_count; k++)
                    {
                        JSONObject jo_district = ja_disrict.optJSONObject(k);

                        // A non-object entry leaves its slot in district_arr null and records no
                        // position.
                        if (jo_district != null)
                        {
                            String d_name = jo_district.optString("s", "");
                            district_arr[k] = d_name;
                            // Like cityPos, keyed by city and name.
                            dictrictPos.put(c_name + "/" + d_name, k);
                        }
                    }

                    dictrict.put(c_name, district_arr);
                }

                city.put(p_name, city_arr);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.d("debug", "unkown error");
            e.printStackTrace();
        }
    }

    public String[] getProvince()
    {
        return province;
    }

    public int getProvincePos(String province)
    {
        // Returns the index into getProvince(), or -1 for an unknown or null name.
        return provincePos != null && provincePos.containsKey(province) ? provincePos.get(province) : -1;
    }

    public Map<String, String[]> getCity()
    {
        return city;
    }

    public int getCityPos(String province, String city)
    {
        // Example: getCityPos("P", "C") looks up "P/C" and gives C's index within P's city array,
        // or -1 when absent.
        String key = province + "/" + city;
        return cityPos != null && cityPos.containsKey(key) ? cityPos.get(key) : -1;
    }

    public Map<String, String[]> getDictrict()
    {
        return dictrict;
    }

    public int getDictrictPos(String city, String dictrict)
    {
        // Same pattern for districts: the result indexes into getDictrict().get(city).
        String key = city + "/" + dictrict;
        return dictrictPos != null && dictrictPos.containsKey(key) ? dictrictPos.get(key) : -1;
    }
}
