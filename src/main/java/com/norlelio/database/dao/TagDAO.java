/*
 * Static queries over the tag table, each taking the ORMLite Dao from the DatabaseHelper singleton
 * through getDao. Readers either fetch full tags for one recipe or fetch a limited random set of
 * distinct values, where only the value column is selected and filled in on the returned models.
 */
package com.norlelio.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norlelio.database.DatabaseHelper;
import com.norlelio.database.model.TagModel;

import java.sql.SQLException;
import java.util.List;

public class TagDAO extends DAO{

        /**
         * Every returned row has the same recipe_id, so the ordering does not change the result
         * order.
         */
        public static List<TagModel> readAll(long recipeID) throws SQLException {
            Dao<TagModel, Long> dao = getDao();
            QueryBuilder<TagModel, Long> qb = dao.queryBuilder();
            qb.where().eq("recipe_id", recipeID);
            qb.orderBy("recipe_id", true);
            return dao.query(qb.prepare());
        }

        /**
         * Returns the matching rows rather than a boolean; callers test for an empty list, and
         * more than one row means duplicates exist.
         */
        public static List<TagModel> exists(long recipeID, String value) throws SQLException {
            Dao<TagModel, Long> dao = getDao();
            QueryBuilder<TagModel, Long> qb = dao.queryBuilder();
            Where<TagModel, Long> w = qb.where();
            w.eq("recipe_id", recipeID);
            w.and().eq("value", value);
            return dao.query(qb.prepare());
        }

        /**
         * Runs the raw statement and returns the affected row count, passing errors to the caller.
         */
        public static long insert(String stmt) throws SQLException {

            return getDao().executeRaw(stmt);
        }

        /**
         * Selects only the value column with distinct, so each tag text appears at most once and
         * other fields stay unset.
         */
        public static List<TagModel> readRandom(long limit) throws SQLException {
            Dao<TagModel, Long> dao = getDao();
            QueryBuilder<TagModel, Long> qb = dao.queryBuilder();
            qb.selectColumns("value");

            qb.orderByRaw("RANDOM()");
            qb.limit(limit);
            qb.distinct();
            return dao.query(qb.prepare());
        }

        public static List<TagModel> readWithoutSpaces(long limit) throws SQLException {
            Dao<TagModel, Long> dao = getDao();
            QueryBuilder<TagModel, Long> qb = dao.queryBuilder();
            qb.selectColumns("value");
            // The pattern % % matches any value containing a space, so only single-word tags are
            // returned.
            qb.where().not().like("value", "% %");
            qb.orderByRaw("RANDOM()");
            qb.limit(limit);
            qb.distinct();
            return dao.query(qb.prepare());
        }

        /**
         * Restricted to the fixed list of values; with limit 5, at most five of them come back in
         * random order.
         */
        public static List<TagModel> readHome(long limit) throws SQLException {
            Dao<TagModel, Long> dao = getDao();
            QueryBuilder<TagModel, Long> qb = dao.queryBuilder();
            qb.selectColumns("value");
            qb.where().in("value", "embelsire", "cokollate", "peshk", "greke", "rizoto", "makarona", "festive", "italiane",
                    "turke", "pikante", "antipaste", "klasike", "meksikane", "akullore", "supe", "embelsira");
            qb.orderByRaw("RANDOM()");
            qb.limit(limit);
            qb.distinct();
            return dao.query(qb.prepare());
        }

        /**
         * Fetched from the DatabaseHelper singleton on each call.
         */
        private static Dao<TagModel, Long> getDao() throws SQLException {
            return DatabaseHelper.getInstance().getTagDao();
        }
}
