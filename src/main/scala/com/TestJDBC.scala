/*
 * Connects to a MySQL server over JDBC and prints the first column of each row from show
 * databases, one database name per line.
 */
package com

import java.sql.DriverManager

object TestJDBC {

  def main(args: Array[String]): Unit = {
    // Loads the driver class so that DriverManager can resolve the mysql URL.
    Class.forName("com.mysql.cj.jdbc.Driver")

    val url: String = args.lift(0).getOrElse("jdbc:mysql://db.example:3306/")
    val sql: String = "show databases"

    val connection = DriverManager.getConnection(url, "root2", "<password>")

    try {
      val statement = connection.createStatement()
      val resultset = statement.executeQuery(sql)
      while (resultset.next()) {
        println(resultset.getString(1))
      }
    } finally {
      // Closing the connection also closes its statement and result set.
      connection.close()
    }
  }

}
