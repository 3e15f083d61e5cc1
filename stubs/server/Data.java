// Stand-in for the app's server, which can't be had: the in-memory records of that server,
// seeded from the class-path resource server/seed.json.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The server's records. Field names are the keys of seed.json. */
public class Data {

    public static class News {
        public String id, title, content, image = "", type = "1", date;
    }

    public static class Banner {
        /** type is "text", "image" or "video"; url is a file name under /files/ or a full URL. */
        public String id, type, url, date;
    }

    public static class Marquee {
        public String id, title, date;
    }

    public static class ReplyType {
        public String seq, name;
    }

    /** A push message: type "1" announcement (pilot_id null: for all pilots), type "0" for one pilot. */
    public static class Message {
        public String id, type, pilot_id, title, sec_title, time, source, content;
        public String number = "", spray_date = "", spray_area = "", spray_amount = "";
    }

    public static class Pilot {
        public String id, phone, password, name, birthday = "", identity_card, email, address,
                spray_area, plane_model, pesticide = "", operation = "";
        public boolean approved;
        public String token = "", device_os = "", device_brand = "", device_model = "", device_version = "";
        /** Messages this pilot has read / deleted, each as "type:id". */
        public List<String> read = new ArrayList<>();
        public List<String> hidden = new ArrayList<>();
    }

    /** A dispatch order; open while pilot_id is null. Its lands become tasks once taken. */
    public static class Dispatch {
        public String seq, id, area, spray_date, time_slot, noted, spray_area, spray_amount, pilot_id;
        public List<String> read_by = new ArrayList<>();
        public List<Land> lands = new ArrayList<>();
    }

    /** A farm land of a dispatch; task_seq is set once its dispatch is taken. */
    public static class Land {
        public String task_seq, town, section_name, land_no, crop, farm_area, farmer_name, farmer_phone,
                latitude, longitude, remark = "", start_time = "", end_time = "";
        public Report report;
    }

    public static class Report {
        public String work_seq, content, remark, capacity;
        public List<Image> images = new ArrayList<>();
    }

    public static class Image {
        public String file, remark;
    }

    public static class Reply {
        public String pilot_name, pilot_phone, suggest_content, suggest_type, time;
    }

    public List<News> news = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Marquee> marquee = new ArrayList<>();
    public List<ReplyType> reply_types = new ArrayList<>();
    public String line_qr = "";
    public List<Message> messages = new ArrayList<>();
    public List<Pilot> pilots = new ArrayList<>();
    public List<Dispatch> dispatches = new ArrayList<>();
    public List<Reply> replies = new ArrayList<>();

    static Data load() {
        try (InputStream in = Data.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IllegalStateException("server/seed.json not on the class path");
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One more than the largest number among the given ids. */
    static String nextId(List<String> ids) {
        int max = 0;
        for (String id : ids) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException | NullPointerException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }
}
