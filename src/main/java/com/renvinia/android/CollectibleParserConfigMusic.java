/*
 * Provides, through injection, the parser config for Album entities. It asks the injected Database
 * for the DAO of Album and pairs that DAO with the Album class in a new CollectibleParserConfig on
 * each call. If the DAO lookup throws SQLException, the stack trace is printed and null is
 * returned instead.
 */
package com.renvinia.android;

import com.renvinia.android.database.Database;
import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.roboguice.CollectibleParserConfigInterface;

import com.google.inject.Inject;

import java.sql.SQLException;

public class CollectibleParserConfigMusic<T extends Collectible> implements CollectibleParserConfigInterface {

  private static final String LOG = CollectibleParserConfigMusic.class.getName();

  private Database mDatabase;

  @Inject
  public CollectibleParserConfigMusic(Database database) {
    mDatabase = database;
  }

  @Override
  public CollectibleParserConfig getCollectibleParserConfig() {
    try {
      return new CollectibleParserConfig<>(Album.class, mDatabase.getDaoForClass(Album.class));
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }
}
