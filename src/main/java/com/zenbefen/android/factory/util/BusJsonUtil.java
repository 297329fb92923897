/*
 * Turns a news-feed JSON string into a list of NewsBean objects and marks which of them have
 * already been read, using a FinalDb table of read records. The input is either a bare array of
 * items or an object holding an optional "slide" array and a required "list" array. Slide beans
 * come first in the result and are flagged as slides. List beans are then matched against
 * DBReadedBean rows by id to set their read flag. Field reads go through parseJsonBykey, so absent
 * keys become empty strings instead of exceptions.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusJsonUtil {

    /**
     * Returns "" when the object is null, lacks the key or getString throws, so callers can chain
     * lookups without null checks.
     */
    public static String parseJsonBykey(JSONObject jsonObject, String key) {
        String value = "";
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {

            }
        }
        return value;
    }

    /**
     * Never throws: any failure is caught, and the beans built before it are returned, so a caller
     * may get a partial or empty list. A null json fails at startsWith and yields an empty list.
     */
    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String json) {
        ArrayList<NewsBean> list = new ArrayList<NewsBean>();
        try {
            JSONArray array;
            if (json.startsWith("{")) {
                JSONObject root = new JSONObject(json);
                try {
                    // Errors anywhere in the slide block are caught just below, keeping the slides
                    // added so far and going on to the "list" array.
                    JSONArray slideArray = root.getJSONArray("slide");

                    int length = slideArray.length();
                    for (int i = 0; i < length; i++) {
                        String id = "";
                        NewsBean bean = new NewsBean();
                        JSONObject obj = slideArray.getJSONObject(i);
                        id = parseJsonBykey(obj, "id");
                        bean.setId(id);
                        bean.setTitle(parseJsonBykey(obj, "title"));
                        bean.setBrief(parseJsonBykey(obj, "brief"));
                        bean.setModule_id(parseJsonBykey(obj, "module_id"));
                        bean.setOutlink(parseJsonBykey(obj, "outlink"));
                        bean.setPublish_time(parseJsonBykey(obj, "publish_time"));
                        bean.setPublish_user(parseJsonBykey(obj, "publish_user"));

                        bean.setSource(parseJsonBykey(obj, "source"));
                        bean.setCssid(parseJsonBykey(obj, "cssid"));
                        bean.setContent_fromid(parseJsonBykey(obj, "content_fromid"));

                        bean.setSub_title(parseJsonBykey(obj, "subtitle"));
                        bean.setColumn_name(parseJsonBykey(obj, "column_name"));
                        try {
                            // A missing "indexpic" gives "", which the JSONObject constructor
                            // rejects, so the catch leaves the bean with a null image.
                            JSONObject img_obj = new JSONObject(parseJsonBykey(obj, "indexpic"));
                            ImageData imgData = new ImageData();
                            // The URL is the plain concatenation of four parts, e.g. host "h", dir
                            // "d/", filepath "f/", filename "n.jpg" give "hd/f/n.jpg"; missing
                            // parts add nothing.
                            imgData.url = parseJsonBykey(img_obj, "host") + parseJsonBykey(img_obj, "dir") + parseJsonBykey(img_obj, "filepath") + parseJsonBykey(img_obj, "filename");
                            imgData.height = ConvertUtils.toInt(parseJsonBykey(img_obj, "imgheight"), 0);
                            imgData.width = ConvertUtils.toInt(parseJsonBykey(img_obj, "imgwidth"), 0);
                            bean.setImg(imgData);
                        } catch (Exception e) {
                            bean.setImg(null);
                        }

                        List<ImageData> child_datas = new ArrayList<ImageData>();
                        // For slides, children are parsed only when "childs_data" is non-empty, so
                        // otherwise setChild_datas is never called here.
                        if (!Util.isEmpty(parseJsonBykey(obj, "childs_data"))) {
                            JSONArray child_array = new JSONArray(parseJsonBykey(obj, "childs_data"));
                            int child_length = child_array.length();
                            for (int j = 0; j < child_length; j++) {
                                JSONObject child_obj = child_array.getJSONObject(j);
                                // Children without a host are skipped, so the child list can be
                                // shorter than the JSON array.
                                if (!TextUtils.isEmpty(parseJsonBykey(child_obj, "host"))) {
                                    ImageData imgData = new ImageData();
                                    imgData.url = parseJsonBykey(child_obj, "host") + parseJsonBykey(child_obj, "dir") + parseJsonBykey(child_obj, "filepath") + parseJsonBykey(child_obj, "filename");
                                    imgData.height = ConvertUtils.toInt(parseJsonBykey(child_obj, "imgheight"), 0);
                                    imgData.width = ConvertUtils.toInt(parseJsonBykey(child_obj, "imgwidth"), 0);
                                    child_datas.add(imgData);
                                }
                            }
                            bean.setChild_datas(child_datas);
                        }
                        bean.setSlide(true);
                        list.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the object has no "list" array this throws to the outer catch, and only the
                // slide beans are returned.
                array = root.getJSONArray("list");
            } else {
                array = new JSONArray(json);
            }


            JSONObject obj;
            String id = "";
            StringBuilder builder = new StringBuilder();
            HashMap<String, NewsBean> map_news = new HashMap<String, NewsBean>();

            int length = array.length();

            // Each list item follows the same field mapping as a slide, but reads "keywords" and
            // leaves out publish_user and subtitle.
            for (int i = 0; i < length; i++) {
                NewsBean bean = new NewsBean();
                obj = array.getJSONObject(i);

                id = parseJsonBykey(obj, "id");
                bean.setId(id);
                bean.setTitle(parseJsonBykey(obj, "title"));
                bean.setBrief(parseJsonBykey(obj, "brief"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setOutlink(parseJsonBykey(obj, "outlink"));
                bean.setPublish_time(parseJsonBykey(obj, "publish_time"));
                bean.setCssid(parseJsonBykey(obj, "cssid"));
                bean.setSource(parseJsonBykey(obj, "source"));
                bean.setContent_fromid(parseJsonBykey(obj, "content_fromid"));
                bean.setColumn_name(parseJsonBykey(obj, "column_name"));
                bean.setKeywords(parseJsonBykey(obj, "keywords"));


                try {
                    JSONObject img_obj = new JSONObject(parseJsonBykey(obj, "indexpic"));
                    ImageData imgData = new ImageData();
                    imgData.url = parseJsonBykey(img_obj, "host") + parseJsonBykey(img_obj, "dir") + parseJsonBykey(img_obj, "filepath") + parseJsonBykey(img_obj, "filename");
                    imgData.height = ConvertUtils.toInt(parseJsonBykey(img_obj, "imgheight"), 0);
                    imgData.width = ConvertUtils.toInt(parseJsonBykey(img_obj, "imgwidth"), 0);
                    bean.setImg(imgData);
                } catch (Exception e) {
                    bean.setImg(null);
                }

                List<ImageData> child_datas = new ArrayList<ImageData>();
                try {
                    // An empty or absent "childs_data" makes this constructor throw; the catch
                    // leaves child_datas empty, and it is still set on the bean below.
                    JSONArray childs_array = new JSONArray(parseJsonBykey(obj, "childs_data"));
                    int childs_length = childs_array.length();
                    JSONObject childs_obj;
                    for (int j = 0; j < childs_length; j++) {
                        childs_obj = childs_array.getJSONObject(j);
                        if (!TextUtils.isEmpty(parseJsonBykey(childs_obj, "host"))) {
                            ImageData data = new ImageData();
                            data.url = parseJsonBykey(childs_obj, "host") + parseJsonBykey(childs_obj, "dir") + parseJsonBykey(childs_obj, "filepath") + parseJsonBykey(childs_obj, "filename");
                            data.height = ConvertUtils.toInt(parseJsonBykey(childs_obj, "imgheight"), 0);
                            data.width = ConvertUtils.toInt(parseJsonBykey(childs_obj, "imgwidth"), 0);
                            child_datas.add(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setChild_datas(child_datas);

                // Quotes are doubled so the id stays inside its SQL string literal
                builder.append(",'" + id.replace("'", "''") + "'");
                // Every list bean starts unread; only a matching read record below turns it to
                // read. Slide beans are never put in map_news, so they are not marked here.
                bean.setRead(false);
                list.add(bean);
                // With duplicate ids the later bean replaces the earlier one in the map, so only
                // the last bean with that id can be marked read.
                map_news.put(id, bean);
            }


            if (builder.length() > 0) {
                // Each id was added with a leading comma, so dropping the first character gives
                // e.g. "'7','9'" for ids 7 and 9.
                String ids = builder.substring(1);
                List<DBReadedBean> rs = null;
                try {
                    // One query fetches the read records for all ids in the batch instead of one
                    // query per item.
                    rs = fdb.findAllByWhere(DBReadedBean.class, "dataId in (" + ids + ")");
                    if (rs != null && rs.size() >= 0) {
                        int read_length = rs.size();
                        for (int i = 0; i < read_length; i++) {
                            // The returned dataId is the map key; a bean found this way is the
                            // same object held in the result list, so setting it updates the
                            // result.
                            NewsBean bean = map_news.get(rs.get(i).getDataId());
                            bean.setRead(true);
                        }
                    }
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            // Errors are only printed, so callers cannot tell a failed parse from an empty feed.
            e.printStackTrace();
        }
        return list;
    }

}
