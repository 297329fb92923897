/*
 * Holds a module's action bar as three item lists, one per zone, and a nested item type that
 * carries every display setting as a string. The lists are kept as given, so a zone may be null
 * rather than empty. The item's sizes, padding, ratio, colour and scale stay text until the caller
 * parses them.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * A module's configured action bar ("_navbarStyleSet"): the items on its left, in its centre and on
 * its right.
 */
public class NavBarBean {
	/**
	 * Any of the three lists may be null until set, so a reader must check for null as well as for
	 * an empty list.
	 */
	private ArrayList<NavBarItemBean> left;
	private ArrayList<NavBarItemBean> center;
	private ArrayList<NavBarItemBean> right;

	public ArrayList<NavBarItemBean> getLeft() {
		return left;
	}

	public void setLeft(ArrayList<NavBarItemBean> left) {
		this.left = left;
	}

	public ArrayList<NavBarItemBean> getCenter() {
		return center;
	}

	public void setCenter(ArrayList<NavBarItemBean> center) {
		this.center = center;
	}

	public ArrayList<NavBarItemBean> getRight() {
		return right;
	}

	public void setRight(ArrayList<NavBarItemBean> right) {
		this.right = right;
	}

	/** One item: a text or a drawable by name, and the outlink that a tap opens. */
	public static class NavBarItemBean {
		/**
		 * titleName gives the item a text and imageName gives it a drawable by name; they are
		 * separate fields, so one item may carry both.
		 */
		private String titleName;
		private String imageName;
		private String outLink;
		/**
		 * imageScale is unparsed text, like every other setting of the item.
		 */
		private String imageScale;
		/**
		 * Height as a fraction of width, as text: "0.5" with a width of 40 gives a height of 20.
		 */
		private String imageHeightAsWidthRatio;
		/**
		 * Both paddings are strings; a reader parses them before applying them.
		 */
		private String leftPadding;
		private String rightPadding;
		/**
		 * titleSize and titleColor are text in whatever form the server sends, so they are parsed
		 * where they are applied.
		 */
		private String titleSize;
		private String titleColor;

		public String getTitleName() {
			return titleName;
		}

		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}

		public String getImageName() {
			return imageName;
		}

		public void setImageName(String imageName) {
			this.imageName = imageName;
		}

		public String getOutLink() {
			return outLink;
		}

		public void setOutLink(String outLink) {
			this.outLink = outLink;
		}

		public String getImageScale() {
			return imageScale;
		}

		public void setImageScale(String imageScale) {
			this.imageScale = imageScale;
		}

		public String getImageHeightAsWidthRatio() {
			return imageHeightAsWidthRatio;
		}

		public void setImageHeightAsWidthRatio(String imageHeightAsWidthRatio) {
			this.imageHeightAsWidthRatio = imageHeightAsWidthRatio;
		}

		public String getLeftPadding() {
			return leftPadding;
		}

		public void setLeftPadding(String leftPadding) {
			this.leftPadding = leftPadding;
		}

		public String getRightPadding() {
			return rightPadding;
		}

		public void setRightPadding(String rightPadding) {
			this.rightPadding = rightPadding;
		}

		public String getTitleSize() {
			return titleSize;
		}

		public void setTitleSize(String titleSize) {
			this.titleSize = titleSize;
		}

		public String getTitleColor() {
			return titleColor;
		}

		public void setTitleColor(String titleColor) {
			this.titleColor = titleColor;
		}
	}
}
