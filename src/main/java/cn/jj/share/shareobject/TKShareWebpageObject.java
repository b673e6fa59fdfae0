package cn.jj.share.shareobject;

/**
 * A web page: its title, description and link.
 */
public class TKShareWebpageObject extends TKShareObject {
	public String title;
	public String descr;
	public String webpageUrl;
}
