/*
 * Shows one news article: title, date, text and an image. onCreate reads the "newId" extra and
 * then finds the views. Each onResume passes that id to a NewsDetailModel built with this
 * activity. setUI fills the views from the reply and loads the image with Glide, using a default
 * image whenever there is no URL.
 */
package tw.com.belsanex.dadiuav.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class NewsDetailActivity extends ToolbarActivity {

    /**
     * Defaults to empty; getValue sets it before onResume uses it.
     */
    private String newId = "";

    private NewsDetailModel newsDetailModel;
    private LoadingUtil loadingUtil;

    private TextView title, createDate, news;
    private ImageView newsImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setToolbar(getString(R.string.newsDetailTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    private void initialize() {

        // getValue must run before onResume, which passes newId to the model.
        getValue();

        title = (TextView) findViewById(R.id.title);
        createDate = (TextView) findViewById(R.id.createDate);
        news = (TextView) findViewById(R.id.news);
        newsImage = (ImageView) findViewById(R.id.newsImage);

        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        newsDetailModel = new NewsDetailModel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The article is requested again each time the screen resumes.
        newsDetailModel.getNewsDetail(newId);
    }

    private void getValue() {

        Intent intent = getIntent();

        // A missing intent or missing extras both leave newId as "". Bundle.getString returns null
        // when the "newId" key is absent.
        if(intent == null) newId = "";
        else {

            Bundle bundle = intent.getExtras();

            if(bundle == null) newId = "";
            else newId = bundle.getString("newId");
        }


    }

    public void setUI(Api.NewsDetailObject object) {

        title.setText(object.getNews().getNews_title());
        createDate.setText(object.getNews().getNews_create_date());
        news.setText(object.getNews().getNews_content());

        // Only an empty URL picks the default image directly. A null URL goes to Glide, where the
        // fallback image is shown.
        if("".equals(object.getNews().getNews_url())) {
            newsImage.setImageResource(R.mipmap.fly);
        }
        else {

            // The same default image is used as placeholder, error image and fallback, so the view
            // is never left blank.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.fly)
                    .placeholder(R.mipmap.fly)
                    .fallback(R.mipmap.fly);

            Glide.with(this)
                    .load(object.getNews().getNews_url())
                    .apply(options)
                    .into(newsImage);
        }

    }

    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }
}
