/*
 * Groups plain data holders for server replies. Each top-level member class extends BaseObject, so
 * every reply carries a status code and a message alongside its own payload, and nested classes
 * describe the items inside that payload. The types only hold values: no method validates,
 * converts or calls anything, each getter returns the stored reference as it is, and each setter
 * overwrites it. Every value is a String, including counts, dates, coordinates and flags, so
 * parsing and range checks fall to the code that reads them. All of the classes are non-static
 * inner classes, so an instance can only be created through an instance of its enclosing class.
 */
package tw.com.belsanex.dadiuav.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace and declares no fields or methods of its own. Because its member
 * classes are not static, an Api instance must exist before any reply object can be built, for
 * example api.new LoginObject(), and each reply then keeps a hidden reference to that Api
 * instance.
 */
public class Api {

    /**
     * Common header shared by every reply class below through inheritance. Neither field has a
     * default, so both read as null until set. Subclasses add their payload fields next to these
     * two, so a status check written against BaseObject works for any reply.
     */
    public class BaseObject{

        /**
         * Kept as a String, not a number. Comparing it needs equals rather than ==, and a caller
         * that wants an integer must parse it and handle null or non-numeric text itself.
         */
        private String status_code;
        /**
         * Free text that accompanies the status; no length or format is enforced here.
         */
        private String message;

        public String getStatus_code() {
            return status_code;
        }

        /**
         * Stores the value exactly as given, with no trimming, null check or format check.
         */
        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Reply to a login that adds a single pilot identifier to the base status.
     */
    public class LoginObject extends BaseObject{
        /**
         * Identifier kept as text; a null or empty value passes through unchanged, so callers that
         * rely on it must check it themselves.
         */
        private String pilot_id;

        public String getPilot_id() {
            return pilot_id;
        }

        public void setPilot_id(String pilot_id) {
            this.pilot_id = pilot_id;
        }
    }

    /**
     * Reply carrying one URL string in line_url; the value is stored as given, with no URL parsing
     * or validation.
     */
    public class LineQrCodeObject extends BaseObject{
        private String line_url;

        public String getLine_url() {
            return line_url;
        }

        public void setLine_url(String line_url) {
            this.line_url = line_url;
        }
    }

    /**
     * Reply wrapping one pilot profile. The nested pilot class is itself an inner class of
     * PilotObject, so a pilot instance must be created through a PilotObject instance, for example
     * pilotObject.new pilot().
     */
    public class PilotObject extends BaseObject{

        /**
         * Holds exactly one pilot, not a list or array, and is null until set, so callers must
         * null-check it before reading profile fields.
         */
        private pilot pilot_ary;

        public pilot getPilot_ary() {
            return pilot_ary;
        }

        public void setPilot_ary(pilot pilot_ary) {
            this.pilot_ary = pilot_ary;
        }

        /**
         * Profile record whose twelve fields are all plain strings, including the birthday and the
         * two URL fields, so any date parsing or link handling happens in the caller.
         */
        public class pilot {

            private String pilot_name;
            private String pilot_birthday;
            private String pilot_identity_card;
            private String pilot_phone;
            private String pilot_email;
            private String pilot_address;
            private String pilot_spray_area;
            private String pilot_plane_model;
            private String pilot_operation;
            /**
             * Stored separately from pilot_operation and not linked to it, so code that shows both
             * must handle either one being null on its own.
             */
            private String pilot_operation_url;
            private String pilot_pesticide;
            /**
             * Independent of pilot_pesticide in the same way; setting one leaves the other
             * unchanged.
             */
            private String pilot_pesticide_url;

            public String getPilot_name() {
                return pilot_name;
            }

            public void setPilot_name(String pilot_name) {
                this.pilot_name = pilot_name;
            }

            public String getPilot_birthday() {
                return pilot_birthday;
            }

            public void setPilot_birthday(String pilot_birthday) {
                this.pilot_birthday = pilot_birthday;
            }

            public String getPilot_identity_card() {
                return pilot_identity_card;
            }

            public void setPilot_identity_card(String pilot_identity_card) {
                this.pilot_identity_card = pilot_identity_card;
            }

            public String getPilot_phone() {
                return pilot_phone;
            }

            public void setPilot_phone(String pilot_phone) {
                this.pilot_phone = pilot_phone;
            }

            public String getPilot_email() {
                return pilot_email;
            }

            public void setPilot_email(String pilot_email) {
                this.pilot_email = pilot_email;
            }

            public String getPilot_address() {
                return pilot_address;
            }

            public void setPilot_address(String pilot_address) {
                this.pilot_address = pilot_address;
            }

            public String getPilot_spray_area() {
                return pilot_spray_area;
            }

            public void setPilot_spray_area(String pilot_spray_area) {
                this.pilot_spray_area = pilot_spray_area;
            }

            public String getPilot_plane_model() {
                return pilot_plane_model;
            }

            public void setPilot_plane_model(String pilot_plane_model) {
                this.pilot_plane_model = pilot_plane_model;
            }

            public String getPilot_operation() {
                return pilot_operation;
            }

            public void setPilot_operation(String pilot_operation) {
                this.pilot_operation = pilot_operation;
            }

            public String getPilot_operation_url() {
                return pilot_operation_url;
            }

            public void setPilot_operation_url(String pilot_operation_url) {
                this.pilot_operation_url = pilot_operation_url;
            }

            public String getPilot_pesticide() {
                return pilot_pesticide;
            }

            public void setPilot_pesticide(String pilot_pesticide) {
                this.pilot_pesticide = pilot_pesticide;
            }

            public String getPilot_pesticide_url() {
                return pilot_pesticide_url;
            }

            public void setPilot_pesticide_url(String pilot_pesticide_url) {
                this.pilot_pesticide_url = pilot_pesticide_url;
            }
        }
    }

    /**
     * Reply listing selectable reply types as ReplyType entries.
     */
    public class ReplyTypeObject extends BaseObject{

        /**
         * Starts as an empty ArrayList, so a freshly built reply returns an empty list rather than
         * null.
         */
        private List<ReplyType> suggest_type = new ArrayList<>();

        /**
         * Returns the live list, not a copy, so adding or removing entries through the returned
         * list changes this object.
         */
        public List<ReplyType> getSuggest_type() {
            return suggest_type;
        }

        /**
         * Replaces the list reference outright. Passing null removes the empty-list default, and
         * later getSuggest_type calls then return null.
         */
        public void setSuggest_type(List<ReplyType> suggest_type) {
            this.suggest_type = suggest_type;
        }

        /**
         * One entry pairing a sequence key with a display name. Both are Strings, so sorting by
         * opinion_seq as text puts "10" before "9" unless the caller parses the value first.
         */
        public class ReplyType{

            private String opinion_seq;
            private String opinion_name;

            public String getOpinion_seq() {
                return opinion_seq;
            }

            public void setOpinion_seq(String opinion_seq) {
                this.opinion_seq = opinion_seq;
            }

            public String getOpinion_name() {
                return opinion_name;
            }

            public void setOpinion_name(String opinion_name) {
                this.opinion_name = opinion_name;
            }
        }
    }

    /**
     * Reply bundling three independent lists for news, banners and marquee items. Each list starts
     * empty, so an object with no data yields three empty lists rather than nulls.
     */
    public class BannerObject extends BaseObject{

        private List<News> news = new ArrayList<>();
        private List<Banner> banners = new ArrayList<>();
        private List<Marquee> marquee = new ArrayList<>();

        /**
         * Like the other list getters in this file, it returns the stored list itself, so edits
         * through it are visible to every holder of this object.
         */
        public List<News> getNews() {
            return news;
        }

        /**
         * Swaps in the caller's list by reference, so later changes the caller makes to that list
         * show through getNews.
         */
        public void setNews(List<News> news) {
            this.news = news;
        }

        public List<Banner> getBanners() {
            return banners;
        }

        /**
         * Replacing banners leaves news and marquee untouched; the three lists are never kept in
         * step with each other.
         */
        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

        public List<Marquee> getMarquee() {
            return marquee;
        }

        public void setMarquee(List<Marquee> marquee) {
            this.marquee = marquee;
        }

        /**
         * Summary row for one news item. NewsObject reuses this same type, so any field added or
         * changed here affects both replies.
         */
        public class News{
            private String news_id;
            private String news_title;
            /**
             * Creation date kept as unparsed text; this class fixes no date format.
             */
            private String news_create_date;

            public String getNews_id() {
                return news_id;
            }

            public void setNews_id(String news_id) {
                this.news_id = news_id;
            }

            public String getNews_title() {
                return news_title;
            }

            public void setNews_title(String news_title) {
                this.news_title = news_title;
            }

            public String getNews_create_date() {
                return news_create_date;
            }

            public void setNews_create_date(String news_create_date) {
                this.news_create_date = news_create_date;
            }
        }

        /**
         * One banner entry. banner_type is free text, so any branching on it must compare strings
         * and decide how to treat unknown or null values.
         */
        public class Banner{

            private String banner_id;
            private String banner_type;
            private String banner_url;
            private String banner_create_date;

            public String getBanner_id() {
                return banner_id;
            }

            public void setBanner_id(String banner_id) {
                this.banner_id = banner_id;
            }

            public String getBanner_type() {
                return banner_type;
            }

            public void setBanner_type(String banner_type) {
                this.banner_type = banner_type;
            }

            public String getBanner_url() {
                return banner_url;
            }

            public void setBanner_url(String banner_url) {
                this.banner_url = banner_url;
            }

            public String getBanner_create_date() {
                return banner_create_date;
            }

            public void setBanner_create_date(String banner_create_date) {
                this.banner_create_date = banner_create_date;
            }
        }

        /**
         * One marquee entry with the same three-field layout as News but its own field names, so
         * the two types cannot be used interchangeably.
         */
        public class Marquee{
            private String marquee_id;
            private String marquee_title;
            private String marquee_create_date;

            public String getMarquee_id() {
                return marquee_id;
            }

            public void setMarquee_id(String marquee_id) {
                this.marquee_id = marquee_id;
            }

            public String getMarquee_title() {
                return marquee_title;
            }

            public void setMarquee_title(String marquee_title) {
                this.marquee_title = marquee_title;
            }

            public String getMarquee_create_date() {
                return marquee_create_date;
            }

            public void setMarquee_create_date(String marquee_create_date) {
                this.marquee_create_date = marquee_create_date;
            }
        }
    }

    /**
     * Reply listing news summaries. It reuses BannerObject.News instead of declaring its own item
     * type, and because News is an inner class of BannerObject, building items for this list needs
     * a BannerObject instance, for example bannerObject.new News().
     */
    public class NewsObject extends BaseObject{

        private List<BannerObject.News> news = new ArrayList<>();

        /**
         * Returns the stored list of BannerObject.News items directly, so edits through it change
         * this reply.
         */
        public List<BannerObject.News> getNews() {
            return news;
        }

        /**
         * Replaces the whole list; null is accepted and makes getNews return null afterwards.
         */
        public void setNews(List<BannerObject.News> news) {
            this.news = news;
        }
    }

    /**
     * Reply for a single news article. Unlike the list replies, its payload is one object, and
     * that object is null until set.
     */
    public class NewsDetailObject extends BaseObject{

        private NewsDetail news;

        public NewsDetail getNews() {
            return news;
        }

        public void setNews(NewsDetail news) {
            this.news = news;
        }

        /**
         * Full article record. It repeats the id, title and creation date of BannerObject.News and
         * adds content, url and type, but the two classes are unrelated types, so one cannot be
         * assigned to the other.
         */
        public class NewsDetail{

            private String news_id;
            private String news_title;
            private String news_content;
            private String news_url;
            private String news_type;
            private String news_create_date;

            public String getNews_id() {
                return news_id;
            }

            public void setNews_id(String news_id) {
                this.news_id = news_id;
            }

            public String getNews_title() {
                return news_title;
            }

            public void setNews_title(String news_title) {
                this.news_title = news_title;
            }

            public String getNews_content() {
                return news_content;
            }

            public void setNews_content(String news_content) {
                this.news_content = news_content;
            }

            public String getNews_url() {
                return news_url;
            }

            public void setNews_url(String news_url) {
                this.news_url = news_url;
            }

            public String getNews_type() {
                return news_type;
            }

            public void setNews_type(String news_type) {
                this.news_type = news_type;
            }

            public String getNews_create_date() {
                return news_create_date;
            }

            public void setNews_create_date(String news_create_date) {
                this.news_create_date = news_create_date;
            }
        }
    }

    /**
     * Reply listing notifications together with a separate count. The count is never derived from
     * the list, so the two can differ, and code must choose deliberately which one to trust.
     */
    public class PushMessageObject extends BaseObject{

        /**
         * Count kept as text. Even with an empty list this may hold any value or null, since
         * nothing here sets it from notification_array.size().
         */
        private String notification_count;
        /**
         * Starts as an empty list, and the getter hands back this same list object.
         */
        private List<PushMessage> notification_array = new ArrayList<>();

        public List<PushMessage> getNotification_array() {
            return notification_array;
        }

        /**
         * Replaces the list but leaves notification_count untouched, so callers that want both in
         * step must set both.
         */
        public void setNotification_array(List<PushMessage> notification_array) {
            this.notification_array = notification_array;
        }

        public String getNotification_count() {
            return notification_count;
        }

        public void setNotification_count(String notification_count) {
            this.notification_count = notification_count;
        }

        /**
         * List row for one notification. It is a different type from
         * PushMessageDetailObject.PushMessage despite the same simple name, so imports and
         * qualified names must pick the right one.
         */
        public class PushMessage{

            private String notification_id;
            private String notification_title;
            private String notification_time;
            private String notification_sec_title;
            private String notification_type;
            /**
             * Status, like type, is free text; this class defines no allowed values for either.
             */
            private String notification_status;

            public String getNotification_id() {
                return notification_id;
            }

            public void setNotification_id(String notification_id) {
                this.notification_id = notification_id;
            }

            public String getNotification_title() {
                return notification_title;
            }

            public void setNotification_title(String notification_title) {
                this.notification_title = notification_title;
            }

            public String getNotification_time() {
                return notification_time;
            }

            public void setNotification_time(String notification_time) {
                this.notification_time = notification_time;
            }

            public String getNotification_sec_title() {
                return notification_sec_title;
            }

            public void setNotification_sec_title(String notification_sec_title) {
                this.notification_sec_title = notification_sec_title;
            }

            public String getNotification_type() {
                return notification_type;
            }

            public void setNotification_type(String notification_type) {
                this.notification_type = notification_type;
            }

            public String getNotification_status() {
                return notification_status;
            }

            public void setNotification_status(String notification_status) {
                this.notification_status = notification_status;
            }
        }

    }

    /**
     * Reply for one notification's details; its payload is a single object that stays null until
     * set.
     */
    public class PushMessageDetailObject extends BaseObject{
        private PushMessage notification_object;

        public PushMessage getNotification_object() {
            return notification_object;
        }

        public void setNotification_object(PushMessage notification_object) {
            this.notification_object = notification_object;
        }

        /**
         * Detail record for one notification. It shares only notification_time and
         * notification_type with the list row type of the same name, so a list row cannot be
         * turned into this type by assignment.
         */
        public class PushMessage{

            private String notification_source;
            private String notification_time;
            private String notification_content;
            /**
             * Number, spray area and spray amount are all Strings, so any arithmetic needs parsing
             * first, and a null or non-numeric value will fail to parse.
             */
            private String notification_number;
            private String notification_spray_date;
            private String notification_spray_area;
            private String notification_spray_amount;
            private String notification_type;

            public String getNotification_source() {
                return notification_source;
            }

            public void setNotification_source(String notification_source) {
                this.notification_source = notification_source;
            }

            public String getNotification_time() {
                return notification_time;
            }

            public void setNotification_time(String notification_time) {
                this.notification_time = notification_time;
            }

            public String getNotification_content() {
                return notification_content;
            }

            public void setNotification_content(String notification_content) {
                this.notification_content = notification_content;
            }

            public String getNotification_number() {
                return notification_number;
            }

            public void setNotification_number(String notification_number) {
                this.notification_number = notification_number;
            }

            public String getNotification_spray_date() {
                return notification_spray_date;
            }

            public void setNotification_spray_date(String notification_spray_date) {
                this.notification_spray_date = notification_spray_date;
            }

            public String getNotification_spray_area() {
                return notification_spray_area;
            }

            public void setNotification_spray_area(String notification_spray_area) {
                this.notification_spray_area = notification_spray_area;
            }

            public String getNotification_spray_amount() {
                return notification_spray_amount;
            }

            public void setNotification_spray_amount(String notification_spray_amount) {
                this.notification_spray_amount = notification_spray_amount;
            }

            public String getNotification_type() {
                return notification_type;
            }

            public void setNotification_type(String notification_type) {
                this.notification_type = notification_type;
            }
        }

    }

    /**
     * Reply listing dispatch orders. The list starts empty, and its item type disPatch is an inner
     * class, so items are built through an OrderObject instance.
     */
    public class OrderObject extends BaseObject{

        private List<disPatch> dispatch = new ArrayList<>();

        public List<disPatch> getDispatch() {
            return dispatch;
        }

        /**
         * Stores the caller's list by reference, with no copy and no null check.
         */
        public void setDispatch(List<disPatch> dispatch) {
            this.dispatch = dispatch;
        }

        /**
         * Summary row for one dispatch order, holding dispatch_id and dispatch_seq side by side,
         * both as text.
         */
        public class disPatch{
            private String dispatch_id;
            private String dispatch_seq;
            private String dispatch_area;
            /**
             * A String, not a boolean, so read/unread checks must compare text and treat null as a
             * case of its own.
             */
            private String dispatch_have_read;
            private String dispatch_spray_date;

            public String getDispatch_spray_date() {
                return dispatch_spray_date;
            }

            public void setDispatch_spray_date(String dispatch_spray_date) {
                this.dispatch_spray_date = dispatch_spray_date;
            }

            public String getDispatch_seq() {
                return dispatch_seq;
            }

            public void setDispatch_seq(String dispatch_seq) {
                this.dispatch_seq = dispatch_seq;
            }

            public String getDispatch_id() {
                return dispatch_id;
            }

            public void setDispatch_id(String dispatch_id) {
                this.dispatch_id = dispatch_id;
            }

            public String getDispatch_area() {
                return dispatch_area;
            }

            public void setDispatch_area(String dispatch_area) {
                this.dispatch_area = dispatch_area;
            }

            public String getDispatch_have_read() {
                return dispatch_have_read;
            }

            public void setDispatch_have_read(String dispatch_have_read) {
                this.dispatch_have_read = dispatch_have_read;
            }
        }
    }

    /**
     * Reply for one order's details, holding a single OrderDetail that is null until set.
     */
    public class OrderDetailObject extends BaseObject{

        private OrderDetail dispatch_detail;

        public OrderDetail getDispatch_detail() {
            return dispatch_detail;
        }

        public void setDispatch_detail(OrderDetail dispatch_detail) {
            this.dispatch_detail = dispatch_detail;
        }

        /**
         * Detail record whose five fields all reappear, under the same names, in
         * ExecuteDetailObject.ExecuteDetail. The types are unrelated, so copying between them must
         * be done field by field.
         */
        public class OrderDetail{

            private String dispatch_spray_date;
            private String dispatch_time_slot;
            private String dispatch_noted;
            private String dispatch_spray_area;
            private String dispatch_spray_amount;

            public String getDispatch_spray_date() {
                return dispatch_spray_date;
            }

            public void setDispatch_spray_date(String dispatch_spray_date) {
                this.dispatch_spray_date = dispatch_spray_date;
            }

            public String getDispatch_time_slot() {
                return dispatch_time_slot;
            }

            public void setDispatch_time_slot(String dispatch_time_slot) {
                this.dispatch_time_slot = dispatch_time_slot;
            }

            public String getDispatch_spray_area() {
                return dispatch_spray_area;
            }

            public void setDispatch_spray_area(String dispatch_spray_area) {
                this.dispatch_spray_area = dispatch_spray_area;
            }

            public String getDispatch_spray_amount() {
                return dispatch_spray_amount;
            }

            public void setDispatch_spray_amount(String dispatch_spray_amount) {
                this.dispatch_spray_amount = dispatch_spray_amount;
            }

            public String getDispatch_noted() {
                return dispatch_noted;
            }

            public void setDispatch_noted(String dispatch_noted) {
                this.dispatch_noted = dispatch_noted;
            }
        }
    }

    /**
     * Reply carrying only a count of new dispatches, stored as text. To show it as a number the
     * caller must parse it, for example "3" becomes 3, and decide what to do on null or
     * non-numeric input.
     */
    public class MissionBadgeObject extends BaseObject{
        private String new_dispatch_number;

        public String getNew_dispatch_number() {
            return new_dispatch_number;
        }

        public void setNew_dispatch_number(String new_dispatch_number) {
            this.new_dispatch_number = new_dispatch_number;
        }
    }

    /**
     * Reply listing dispatches to carry out. Each ExecuteList entry holds a date, an id and its
     * own list of FarmLand records, which gives a two-level structure.
     */
    public class ExecuteObject extends BaseObject{

        /**
         * The outer list starts empty, but each entry's farm-land list has no such default.
         */
        private List<ExecuteList> dispatch_array = new ArrayList<>();

        public List<ExecuteList> getDispatch_array() {
            return dispatch_array;
        }

        public void setDispatch_array(List<ExecuteList> dispatch_array) {
            this.dispatch_array = dispatch_array;
        }

        public class ExecuteList{
            private String dispatch_spray_date;
            private String dispatch_id;
            /**
             * Unlike the outer list, this field has no initializer, so getDispatch_farm_lands
             * returns null until a list is set, and loops over it need a null check.
             */
            private List<FarmLand> dispatch_farm_lands;

            public String getDispatch_spray_date() {
                return dispatch_spray_date;
            }

            public void setDispatch_spray_date(String dispatch_spray_date) {
                this.dispatch_spray_date = dispatch_spray_date;
            }

            public String getDispatch_id() {
                return dispatch_id;
            }

            public void setDispatch_id(String dispatch_id) {
                this.dispatch_id = dispatch_id;
            }

            /**
             * Returns the stored list, or null if none was ever set.
             */
            public List<FarmLand> getDispatch_farm_lands() {
                return dispatch_farm_lands;
            }

            public void setDispatch_farm_lands(List<FarmLand> dispatch_farm_lands) {
                this.dispatch_farm_lands = dispatch_farm_lands;
            }
        }

        /**
         * One plot inside a dispatch. It has every field of SearchListObject.SearchExecute plus
         * crop, farm area, work form and work status, all stored as text.
         */
        public class FarmLand{
            private String dispatch_town;
            private String dispatch_section_name;
            private String dispatch_land_no;
            private String dispatch_crop;
            private String dispatch_farm_area;
            private String dispatch_task_seq;
            private String dispatch_work_form;
            /**
             * Work status is free text, with no fixed set of values defined here.
             */
            private String dispatch_work_status;

            public String getDispatch_town() {
                return dispatch_town;
            }

            public void setDispatch_town(String dispatch_town) {
                this.dispatch_town = dispatch_town;
            }

            public String getDispatch_section_name() {
                return dispatch_section_name;
            }

            public void setDispatch_section_name(String dispatch_section_name) {
                this.dispatch_section_name = dispatch_section_name;
            }

            public String getDispatch_land_no() {
                return dispatch_land_no;
            }

            public void setDispatch_land_no(String dispatch_land_no) {
                this.dispatch_land_no = dispatch_land_no;
            }

            public String getDispatch_crop() {
                return dispatch_crop;
            }

            public void setDispatch_crop(String dispatch_crop) {
                this.dispatch_crop = dispatch_crop;
            }

            public String getDispatch_farm_area() {
                return dispatch_farm_area;
            }

            public void setDispatch_farm_area(String dispatch_farm_area) {
                this.dispatch_farm_area = dispatch_farm_area;
            }

            public String getDispatch_task_seq() {
                return dispatch_task_seq;
            }

            public void setDispatch_task_seq(String dispatch_task_seq) {
                this.dispatch_task_seq = dispatch_task_seq;
            }

            public String getDispatch_work_form() {
                return dispatch_work_form;
            }

            public void setDispatch_work_form(String dispatch_work_form) {
                this.dispatch_work_form = dispatch_work_form;
            }

            public String getDispatch_work_status() {
                return dispatch_work_status;
            }

            public void setDispatch_work_status(String dispatch_work_status) {
                this.dispatch_work_status = dispatch_work_status;
            }
        }
    }

    /**
     * Reply for a dispatch search, shaped like ExecuteObject: a list of entries, each with a date,
     * an id and a nested plot list. It uses its own SearchList and SearchExecute types, so values
     * cannot be shared with ExecuteObject without copying.
     */
    public class SearchListObject extends BaseObject{

        private List<SearchList> dispatch_array = new ArrayList<>();

        public List<SearchList> getDispatch_array() {
            return dispatch_array;
        }

        public void setDispatch_array(List<SearchList> dispatch_array) {
            this.dispatch_array = dispatch_array;
        }

        public class SearchList{
            private String dispatch_spray_date;
            private String dispatch_id;
            /**
             * No initializer, so this reads as null until set, while the outer dispatch_array
             * above starts as an empty list.
             */
            private List<SearchExecute> dispatch_farm_lands;

            public String getDispatch_spray_date() {
                return dispatch_spray_date;
            }

            public void setDispatch_spray_date(String dispatch_spray_date) {
                this.dispatch_spray_date = dispatch_spray_date;
            }

            public String getDispatch_id() {
                return dispatch_id;
            }

            public void setDispatch_id(String dispatch_id) {
                this.dispatch_id = dispatch_id;
            }

            public List<SearchExecute> getDispatch_farm_lands() {
                return dispatch_farm_lands;
            }

            public void setDispatch_farm_lands(List<SearchExecute> dispatch_farm_lands) {
                this.dispatch_farm_lands = dispatch_farm_lands;
            }
        }

        /**
         * Reduced plot record that keeps only the town, section name, land number and task
         * sequence fields, which FarmLand also has.
         */
        public class SearchExecute{
            private String dispatch_town;
            private String dispatch_section_name;
            private String dispatch_land_no;
            private String dispatch_task_seq;

            public String getDispatch_town() {
                return dispatch_town;
            }

            public void setDispatch_town(String dispatch_town) {
                this.dispatch_town = dispatch_town;
            }

            public String getDispatch_section_name() {
                return dispatch_section_name;
            }

            public void setDispatch_section_name(String dispatch_section_name) {
                this.dispatch_section_name = dispatch_section_name;
            }

            public String getDispatch_land_no() {
                return dispatch_land_no;
            }

            public void setDispatch_land_no(String dispatch_land_no) {
                this.dispatch_land_no = dispatch_land_no;
            }

            public String getDispatch_task_seq() {
                return dispatch_task_seq;
            }

            public void setDispatch_task_seq(String dispatch_task_seq) {
                this.dispatch_task_seq = dispatch_task_seq;
            }
        }
    }

    /**
     * Reply for a dispatch report. Despite its name, the dispatch_array field holds one
     * SearchReport, not a list.
     */
    public class SearchReportObject extends BaseObject{

        /**
         * dispatch_work_remark : 施作備註
         * dispatch_work_images : [{"dispatch_image_remark":"","dispatch_image_url":""}]
         */

        private SearchReport dispatch_array;

        /**
         * Returns the single report object, or null until setDispatch_array is called; there is no
         * list to iterate here.
         */
        public SearchReport getDispatch_array() {
            return dispatch_array;
        }

        public void setDispatch_array(SearchReport dispatch_array) {
            this.dispatch_array = dispatch_array;
        }

        /**
         * Report body holding capacity, remark and content text plus a list of WorkImage entries.
         */
        public class SearchReport{
            private String dispatch_capacity;
            private String dispatch_work_remark;
            private String dispatch_content;
            /**
             * Null by default, unlike the list fields elsewhere in this file that start as empty
             * ArrayLists, so check for null before iterating.
             */
            private List<WorkImage> dispatch_work_images;

            public String getDispatch_content() {
                return dispatch_content;
            }

            public void setDispatch_content(String dispatch_content) {
                this.dispatch_content = dispatch_content;
            }

            public String getDispatch_capacity() {
                return dispatch_capacity;
            }

            public void setDispatch_capacity(String dispatch_capacity) {
                this.dispatch_capacity = dispatch_capacity;
            }

            public String getDispatch_work_remark() {
                return dispatch_work_remark;
            }

            public void setDispatch_work_remark(String dispatch_work_remark) {
                this.dispatch_work_remark = dispatch_work_remark;
            }

            public List<WorkImage> getDispatch_work_images() {
                return dispatch_work_images;
            }

            public void setDispatch_work_images(List<WorkImage> dispatch_work_images) {
                this.dispatch_work_images = dispatch_work_images;
            }
        }

        /**
         * One image entry pairing a remark with a URL. Both are plain strings, and an empty remark
         * or URL passes through unchanged.
         */
        public class WorkImage{
            private String dispatch_image_remark;
            private String dispatch_image_url;

            public String getDispatch_image_remark() {
                return dispatch_image_remark;
            }

            public void setDispatch_image_remark(String dispatch_image_remark) {
                this.dispatch_image_remark = dispatch_image_remark;
            }

            public String getDispatch_image_url() {
                return dispatch_image_url;
            }

            public void setDispatch_image_url(String dispatch_image_url) {
                this.dispatch_image_url = dispatch_image_url;
            }
        }

    }

    /**
     * Reply for one dispatch's execution details, with a single ExecuteDetail payload that is null
     * until set.
     */
    public class ExecuteDetailObject extends BaseObject{
        private ExecuteDetail dispatch_object;

        public ExecuteDetail getDispatch_object() {
            return dispatch_object;
        }

        public void setDispatch_object(ExecuteDetail dispatch_object) {
            this.dispatch_object = dispatch_object;
        }

        /**
         * Widest dispatch record in this file. It repeats the five OrderDetail fields and adds two
         * status values, start and end times, farmer contact details, farm coordinates, crop, farm
         * area and a remark, all as text.
         */
        public class ExecuteDetail{
            /**
             * action_status and work_form_status are free-text values; this class neither defines
             * nor checks their allowed values.
             */
            private String action_status;
            private String work_form_status;
            private String dispatch_spray_date;
            private String dispatch_time_slot;
            /**
             * Start and end times are unparsed text, so comparing or ordering them needs parsing
             * in the caller.
             */
            private String dispatch_start_time;
            private String dispatch_end_time;
            private String dispatch_spray_area;
            private String dispatch_spray_amount;
            private String dispatch_farmer_name;
            private String dispatch_farmarea_phone;
            /**
             * Longitude and latitude are Strings. Using them as coordinates needs
             * Double.parseDouble or a similar call, which turns "121.5" into 121.5 but throws
             * NumberFormatException on non-numeric text and NullPointerException on null.
             */
            private String dispatch_farm_longitude;
            private String dispatch_farm_latitude;
            private String dispatch_crop;
            private String dispatch_farm_area;
            /**
             * dispatch_noted and dispatch_remark are separate fields; OrderDetail has only the
             * first, so a remark has nowhere to go when copying into that type.
             */
            private String dispatch_noted;
            private String dispatch_remark;

            public String getDispatch_spray_date() {
                return dispatch_spray_date;
            }

            public void setDispatch_spray_date(String dispatch_spray_date) {
                this.dispatch_spray_date = dispatch_spray_date;
            }

            public String getDispatch_time_slot() {
                return dispatch_time_slot;
            }

            public void setDispatch_time_slot(String dispatch_time_slot) {
                this.dispatch_time_slot = dispatch_time_slot;
            }

            public String getDispatch_spray_area() {
                return dispatch_spray_area;
            }

            public void setDispatch_spray_area(String dispatch_spray_area) {
                this.dispatch_spray_area = dispatch_spray_area;
            }

            public String getDispatch_spray_amount() {
                return dispatch_spray_amount;
            }

            public void setDispatch_spray_amount(String dispatch_spray_amount) {
                this.dispatch_spray_amount = dispatch_spray_amount;
            }

            public String getDispatch_noted() {
                return dispatch_noted;
            }

            public void setDispatch_noted(String dispatch_noted) {
                this.dispatch_noted = dispatch_noted;
            }

            public String getDispatch_farmer_name() {
                return dispatch_farmer_name;
            }

            public void setDispatch_farmer_name(String dispatch_farmer_name) {
                this.dispatch_farmer_name = dispatch_farmer_name;
            }

            public String getDispatch_farmarea_phone() {
                return dispatch_farmarea_phone;
            }

            public void setDispatch_farmarea_phone(String dispatch_farmarea_phone) {
                this.dispatch_farmarea_phone = dispatch_farmarea_phone;
            }

            public String getDispatch_farm_longitude() {
                return dispatch_farm_longitude;
            }

            public void setDispatch_farm_longitude(String dispatch_farm_longitude) {
                this.dispatch_farm_longitude = dispatch_farm_longitude;
            }

            public String getDispatch_farm_latitude() {
                return dispatch_farm_latitude;
            }

            public void setDispatch_farm_latitude(String dispatch_farm_latitude) {
                this.dispatch_farm_latitude = dispatch_farm_latitude;
            }

            public String getDispatch_crop() {
                return dispatch_crop;
            }

            public void setDispatch_crop(String dispatch_crop) {
                this.dispatch_crop = dispatch_crop;
            }

            public String getDispatch_farm_area() {
                return dispatch_farm_area;
            }

            public void setDispatch_farm_area(String dispatch_farm_area) {
                this.dispatch_farm_area = dispatch_farm_area;
            }

            public String getDispatch_remark() {
                return dispatch_remark;
            }

            public void setDispatch_remark(String dispatch_remark) {
                this.dispatch_remark = dispatch_remark;
            }

            public String getDispatch_start_time() {
                return dispatch_start_time;
            }

            public void setDispatch_start_time(String dispatch_start_time) {
                this.dispatch_start_time = dispatch_start_time;
            }

            public String getDispatch_end_time() {
                return dispatch_end_time;
            }

            public void setDispatch_end_time(String dispatch_end_time) {
                this.dispatch_end_time = dispatch_end_time;
            }

            public String getAction_status() {
                return action_status;
            }

            public void setAction_status(String action_status) {
                this.action_status = action_status;
            }

            public String getWork_form_status() {
                return work_form_status;
            }

            public void setWork_form_status(String work_form_status) {
                this.work_form_status = work_form_status;
            }
        }
    }

    /**
     * Reply carrying only a work sequence string, with no payload list or object beyond this one
     * field.
     */
    public class ExecuteReportTextObject extends BaseObject{
        /**
         * Kept as text, so a value such as "007" keeps its leading zeros when passed on, where
         * parsing it to an int would give 7.
         */
        private String work_seq;

        public String getWork_seq() {
            return work_seq;
        }

        public void setWork_seq(String work_seq) {
            this.work_seq = work_seq;
        }
    }


}
