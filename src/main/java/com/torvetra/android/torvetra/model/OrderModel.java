/*
 * Holds one order as a Serializable bean of plain getters and setters. Ids sit beside the objects
 * they refer to (ItemID and Item, UserID and User, SalerID and Saler, AddressID and Address), and
 * nothing here keeps each pair in step. The only constructor takes a JSON string and reads just
 * Code and Price from it, so every other field must be filled through setters afterwards.
 * Serializing an instance also writes any non-null referenced models, so those types must be
 * serializable as well.
 */
package com.torvetra.android.torvetra.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderModel implements Serializable {

	private int Id;
	/**
	 * Starts as an empty string rather than null, so a failed parse still leaves a non-null Code.
	 */
	private String Code = "";
	private int Count;
	private int ItemID;
	private ItemModel Item = null;
	private int UserID;
	private UserModel User;
	private int SalerID;
	private UserModel Saler;
	private int ServiceAttitudeRate;
	private int SalerCreditRate;
	private int PayMethod;
	private int RemindDelivery;
	/**
	 * Kept as a String, unlike the int rate fields above, and no conversion is done here.
	 */
	private String OrderCreditRate;
	private int AddressID;
	private OrderAddressModel Address;
	private String CreatedDate;
	private String PayTime;
	private int Type;
	/**
	 * Set by the constructor from the JSON Price key, and stays 0 when parsing fails before that
	 * key is read.
	 */
	private int Price;
	private int CangMoney;
	private int MarketPrice;
	private String Description = "";
	private int Status;
	private int MailStatus;
	private String ExpressName = "";
	private String ExpressNo = "";
	private int ReviewStatus;
	
	/**
	 * Independent of Item: setting Item fills neither of these, and both start as empty strings.
	 */
	private String itemTitle = "";
	private String itemPicture = "";
	

	public static String getStatusString()
	{
		return "";
	}


	public UserModel getUser() {
		return User;
	}

	public void setUser(UserModel user) {
		User = user;
	}

	public OrderAddressModel getAddress() {
		return Address;
	}

	public void setAddress(OrderAddressModel address) {
		Address = address;
	}

	public String getPayTime() {
		return PayTime;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}

	public ItemModel getItem() {
		return Item;
	}

	/**
	 * Leaves ItemID untouched, so the two can disagree until both are set.
	 */
	public void setItem(ItemModel item) {
		Item = item;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getSalerID() {
		return SalerID;
	}

	public void setSalerID(int salerID) {
		SalerID = salerID;
	}

	public int getAddressID() {
		return AddressID;
	}

	public void setAddressID(int addressID) {
		AddressID = addressID;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public int getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(int marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getMailStatus() {
		return MailStatus;
	}

	public void setMailStatus(int mailStatus) {
		MailStatus = mailStatus;
	}

	public String getExpressName() {
		return ExpressName;
	}

	public void setExpressName(String expressName) {
		ExpressName = expressName;
	}

	public String getExpressNo() {
		return ExpressNo;
	}

	public void setExpressNo(String expressNo) {
		ExpressNo = expressNo;
	}

	public int getReviewStatus() {
		return ReviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		ReviewStatus = reviewStatus;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	
	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemPicture() {
		return itemPicture;
	}

	public void setItemPicture(String itemPicture) {
		this.itemPicture = itemPicture;
	}

	/**
	 * Parses jsonString with org.json and copies Code first, then Price. Any exception, such as
	 * malformed JSON or a missing key, is caught and printed, and the object keeps its defaults.
	 * Because the reads happen in order, {"Code":"A7"} yields Code "A7" and Price 0, while "{}"
	 * leaves Code as "" and Price as 0.
	 */
	public OrderModel(String jsonString)
	{
		super();

		try {
			JSONObject obj = new JSONObject(jsonString);
			this.Code = obj.getString("Code");
			this.Price = obj.getInt("Price");
			
		} catch (Exception jsonException) {
			jsonException.printStackTrace();
		}
	}

	public UserModel getSaler() {
		return Saler;
	}

	public void setSaler(UserModel saler) {
		Saler = saler;
	}


	public int getServiceAttitudeRate() {
		return ServiceAttitudeRate;
	}


	public void setServiceAttitudeRate(int serviceAttitudeRate) {
		ServiceAttitudeRate = serviceAttitudeRate;
	}


	public int getSalerCreditRate() {
		return SalerCreditRate;
	}


	public void setSalerCreditRate(int salerCreditRate) {
		SalerCreditRate = salerCreditRate;
	}


	public int getPayMethod() {
		return PayMethod;
	}


	public void setPayMethod(int payMethod) {
		PayMethod = payMethod;
	}


	public int getRemindDelivery() {
		return RemindDelivery;
	}


	public void setRemindDelivery(int remindDelivery) {
		RemindDelivery = remindDelivery;
	}


	public String getOrderCreditRate() {
		return OrderCreditRate;
	}


	public void setOrderCreditRate(String orderCreditRate) {
		OrderCreditRate = orderCreditRate;
	}


	public int getCangMoney() {
		return CangMoney;
	}


	public void setCangMoney(int cangMoney) {
		CangMoney = cangMoney;
	}


}
