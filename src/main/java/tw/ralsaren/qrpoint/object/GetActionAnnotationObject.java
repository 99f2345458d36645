/*
 * Element type of the list that ApiFactory.GetActionAnnotation delivers; no field has a default,
 * so unfilled ones stay null or zero.
 */
package tw.ralsaren.qrpoint.object;

public class GetActionAnnotationObject {
    public int sno;
    public String news_title;
    public String news_content;
    public String news_url;
    public String news_img;
    public String news_date;
    public String news_yn;
    public String act_id;
}
