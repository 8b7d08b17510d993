package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;

/**
 * Shows the page of the extras "title" and "url".
 */
public class WebViewUI extends AppCompatActivity {

}
