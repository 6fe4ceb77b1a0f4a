/*
 * Shared constants: two click URLs and one teaser-feed URL, where the click URLs carry {0} and {1}
 * placeholders, plus two integer settings.
 */
package project;

public interface Config {
    String URLBanner = "http://clicks.example/click.php?key=YOUR_BANNER_KEY&app={0}&place={1}";
    String URLTeasers = "http://promo-feed.example/android/get-teasers";
    String URLRedirect = "http://clicks.example/click.php?key=YOUR_REDIRECT_KEY&app={0}&place={1}";

    int addBannerAfter = 10;
    int limit = 20;
    String applicationLink = "https://play.google.com/store/apps/details?id={0}";
}
