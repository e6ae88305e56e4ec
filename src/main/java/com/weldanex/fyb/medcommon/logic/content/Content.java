package com.weldanex.fyb.medcommon.logic.content;

import android.net.Uri;

import com.weldanex.fyb.medcommon.util.Constant;

/**
 * 统一管理Content
 * 
 */
public abstract class Content {

	// 1. 定义全局uri,大多数列表在使用时，都根据本uri内容加上具体部分制定其uri
	public static String AUTHORITY_DOCTOR = "com.fyb.med.doctorHelp.provider";
	/**
	 * Neither AUTHORITY_DOCTOR nor AUTHORITY_FRIEND is used to build a URI in this class; only
	 * AUTHORITY is.
	 */
	public static String AUTHORITY_FRIEND = "com.fyb.med.friendHelp.provider";
	/**
	 * Not final, but CONTENT_URI below is computed from it once during class initialization.
	 * Assigning a new value later changes none of the URIs in this class or its nested classes.
	 */
	public static String AUTHORITY = "com.fyb.med.doctorHelp.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static class User implements UserColumns {
		public static final String TABLE_NAME = "User";

		/**
		 * Each nested class names Content.CONTENT_URI explicitly, because its own CONTENT_URI
		 * field would otherwise shadow the root one.
		 */
		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
				+ "/user");
	}

	public static class IMSession implements IMSessionColumns {
		public static final String TABLE_NAME = "IMSession";

		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
				+ "/is");
		/**
		 * Built from IMSession's own URI, so it ends in /is/c under the root.
		 */
		public static final Uri CONTACT_CONTENT_URI = Uri
				.parse(IMSession.CONTENT_URI + "/c");
	}

	public static class IMMsg implements IMMsgColumns {
		public static final String TABLE_NAME = "IMMsg";

		public static final Uri CONTENT_URI = Uri
				.parse(Content.CONTENT_URI + "/im");
		// 当只传一个contactID参数时，只会去查找与此用户以外的数据，多个是通过IN语句进行查询
		public static final Uri CONTENT_URI_CONTACT_LIMIT = Uri
				.parse(IMMsg.CONTENT_URI + "/limitContact/");
		// 当针对contactId和时间进行限制时，其时间为从大到小的限制，这是界面拉取在浮标之前marker的时间，而contactId可传多个ID的字符串
		public static final Uri CONTENT_URI_CONTACT_TIME = Uri
				.parse(IMMsg.CONTENT_URI + "/limitContactByTime");
	}

	public static class Draft implements DraftColumns {
		public static final String TABLE_NAME = "Draft";
		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
				+ "/draft");
		/**
		 * Unlike the static members, this is an instance field. Each Draft object copies the value
		 * Constant.isDoctor has when it is constructed.
		 */
		boolean isDoctor = Constant.isDoctor;

	}

	public static class Doctor implements DoctorColumns {
		public static final String TABLE_NAME = "Doctor";

		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
				+ "/doctor");

	}

	public static class Attachment implements AttachmentColumns {
		public static final String TABLE_NAME = "Attachment";

		public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
				+ "/atta");
	}

	/**
	 * Public, unlike the other column interfaces, which are package-private. Its _id column
	 * reaches every table class through them.
	 */
	public interface BaseColumns {
		public static final String ID = "_id";
	}

	/**
	 * Because this interface is package-private, code outside the package reaches these names
	 * through Content.User.
	 */
	interface UserColumns extends BaseColumns {
		// 用户id
		public static final String USER_ID = "userId";
		// 用户类型
		public static final String TYPE = "type";
		// 用户名称
		public static final String NAME = "name";
		// 真实姓名
		public static final String TRUE_NAME = "trueName";
		// 用户头像
		public static final String AVATAR = "avatar";

		// 用户性别
		public static final String SEX = "sex";
		// 出生日期
		public static final String BIRTH = "birth";
		// 职位
		public static final String JOB = "job";
		// 手机号码
		public static final String MOBILE = "mobile";
		// 电子邮箱
		public static final String EMAIL = "email";
		// 注册时间
		public static final String REGISTER_TIME = "registerTime";
		// 最后上线时间
		public static final String LAST_LOGIN_TIME = "lastLoginTime";
		// 用户密码密文
		public static final String PSW = "psw";
		// 用户状态
		public static final String STATUS = "status";
		// 省
		public static final String PROVINCE = "province";
		// 城市
		public static final String CITY = "city";
	}

	/**
	 * Interface constants are separate fields, so Content.IMSession.USER_ID and
	 * Content.IMMsg.USER_ID are distinct members holding the same string "userId".
	 */
	interface IMSessionColumns extends BaseColumns {
		// 会话id 群为群id ，单聊为userA_userB，大userid在前，小的在后
		public static final String CONTACT_ID = "contactId";
		// 会话展现类型（单聊 群聊 系统通知。。。)
		public static final String CONTACT_TYPE = "contactType";
		// 未读消息数
		public static final String NEW_MSG_COUNT = "newMsgCount";
		// 最新一条聊天内容
		public static final String MSG_ID = "msgId";
		// 此会话时间排序最后一条（因为一个群可以发多条，以此消息时间的为准）
		public static final String TIMESTAMP = "timestamp";
		// 联系人名称
		public static final String CONTACT_NAME = "contactName";
		// 联系人头像
		public static final String CONTACT_AVATAR = "contactAvatar";
		// 被提取到session上的USERID，用于SessionList界面删除session数据
		public static final String USER_ID = "userId";
	}

	interface IMMsgColumns extends BaseColumns {
		// 消息所属用户id
		public static final String USER_ID = "userId";
		// 会话id
		public static final String SESSION_ID = "sessionId";
		// 消息id
		public static final String MSG_ID = "msgId";
		// 发送者（如果direction是out则是发送者的信息，否则是接收者的信息）
		public static final String CONTACT_ID = "contactId";
		// 消息传递方向
		public static final String DIRECTION = "direction";
		// 消息文本内容
		public static final String TEXT_CONTENT = "textContent";
		// 消息类型
		public static final String TYPE = "type";
		// 发送时间
		public static final String LOCAL_TIMESTAMP = "localTimestamp";
		/**
		 * 以下三个为时间记录点 remoteTimestamp 该消息确认送达或已读的时间，如果是送过时间 ,
		 * 将会修改localTimeStamp和remoteTimeStamp相等，这样就不会出现异常
		 */
		public static final String REMOTE_TIMESTAMP = "remoteTimestamp";
		// 消息状态 ：（发送，发送失败，已发送，发送过，已读 ）
		public static final String STATUS = "status";
	}

	interface DraftColumns extends BaseColumns {

		// 会话者emchatid
		public static final String REF_BUSINESS_ID = "refBusinessId";
		// 消息所属用户id
		public static final String USER_ID = "userId";
		// 文本内容
		public static final String TEXT_CONTENT = "textContent";
	}

	/**
	 * ATTACHMENT_ID maps to the short column name aId, not attachmentId, so queries should go
	 * through the constant.
	 */
	interface AttachmentColumns extends BaseColumns {
		// 对应消息ID
		public static final String MSG_ID = "msgId";
		// 对应用户id
		public static final String USER_ID = "userId";
		// 附件id
		public static final String ATTACHMENT_ID = "aId";
		// 文件类型 （目前类型包括语音 图片 二进制文件）
		public static final String TYPE = "type";
		// 文件名
		public static final String FILENAME = "fileName";
		// 文件大小
		public static final String LENGTH = "length";
		// 本地地址
		public static final String LOCAL_URI = "localUri";
		// 远程地址
		public static final String REMOTE_URI = "remoteUri";
		// 接收状态
		public static final String STATUS = "status";
		// 播放状态（主要针对语音）
		public static final String VIEW_STATUS = "viewStatus";
		// 初始生成时自动处理缩略图接收状态（上面status在接收成功需要切换状态情压缩文件夹的删除）
		public static final String THUMB_STATUS = "thumbStatus";
	}

	/**
	 * TITLE here and JOB in UserColumns both carry the comment 职位, but they name different
	 * columns, "title" and "job".
	 */
	interface DoctorColumns extends BaseColumns {
		// 用户id
		public static final String USER_ID = "userId";
		// 医院名称
		public static final String HOSPITAL = "hospital";
		// 科室名称
		public static final String DEPARTMENT = "department";
		// 职位
		public static final String TITLE = "title";
		// 链接
		public static final String LINK = "link";
		// 个人介绍
		public static final String INTRODUCTION = "introduction";
		// 手机号码
		public static final String PHONE = "phone";
		// 擅长领域
		public static final String EXPERT_AREA = "expertArea";
	}
}
