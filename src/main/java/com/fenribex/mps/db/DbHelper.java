package com.fenribex.mps.db;

import de.greenrobot.dao.query.QueryBuilder;

import android.content.Context;

import com.fenribex.mps.dao.DaoMaster;
import com.fenribex.mps.dao.DaoSession;
import com.fenribex.mps.dao.UrlEntity;
import com.fenribex.mps.dao.UrlEntityDao;

import java.util.List;

/**
 * The URL-rule database behind UrlValidator. Nothing in the app writes rules, so an empty table
 * means no URL is blocked.
 */
public class DbHelper
{
	/**
	 * Holds null until initialize runs.
	 */
	private static DbHelper sInstance = null;

	private UrlEntityDao mUrlDao;

	public static DbHelper getInstance()
	{
		return sInstance;
	}

	public static void initialize(Context context)
	{
		sInstance = new DbHelper(context);
	}

	/**
	 * The rules are a list that can be fetched again, so an upgrade just recreates the table.
	 */
	private DbHelper(Context context)
	{
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "mps-db", null);
		DaoSession session = new DaoMaster(helper.getWritableDatabase()).newSession();
		mUrlDao = session.getUrlEntityDao();
	}

	/**
	 * Rules of the given kind (exceptions or filters): the global ones for a null host, otherwise
	 * those whose domain filter is the host. Never null.
	 */
	public List<UrlEntity> getUrlEntities(String host, boolean exception)
	{
		QueryBuilder<UrlEntity> qb = mUrlDao.queryBuilder();
		qb.where(UrlEntityDao.Properties.Exception.eq(exception));
		if (host == null)
		{
			qb.where(UrlEntityDao.Properties.DomainFilter.isNull());
		}
		else
		{
			qb.where(UrlEntityDao.Properties.DomainFilter.eq(host));
		}
		return qb.list();
	}
}
