package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import java.util.ArrayList;

/**
 * A discipline's topics, grouped by subject.
 */
public class DisciplineUI extends AppCompatActivity implements IDisciplineUI {

    @Override
    public void showLoading() {
    }

    @Override
    public void showTopics(ArrayList<Object> trackChimeras) {
    }

    @Override
    public void showTopic(TopicChimera trackChimera, View imageView) {
    }

    @Override
    public void onGetTopicsError(int errorMessageId) {
    }

    @Override
    public void hideGetTopicsErrorMessage() {
    }
}
