/*
 * Reads tab-separated daily stock lines, keeps rows dated 20220101 or later, and groups them by
 * the stock name in the seventh field. A stock keeps all its rows only when it has more days with
 * a positive body change than days with a non-positive one. The surviving rows become a
 * seven-column DataFrame, which is written over JDBC to table gp in the local MySQL database test.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}
import org.apache.spark.sql.types.{DoubleType, StringType, StructField, StructType}
import org.apache.spark.sql.{Row, SQLContext}

import java.util.Properties

object FilterToMySQL {
  /*
   * 1.按照股票分组,计算总阳线数和总阴线数,
   * 2.当总阳线数大于总阴线数的时候,保留该股票的所有数据
   * */
  def main(args: Array[String]): Unit = {
    val sc: SparkContext = new SparkContext(
      new SparkConf()
        .setMaster("local")
        .setAppName("阳线大于阴线并保存到数据库")
    )
    val sqlContext = new SQLContext(sc)

    /*
    1.按照股票分组,计算总阳线数和总阴线数,
     */
    val totalRDD = sc.textFile(args.lift(0).getOrElse("D:/data/out1.txt"))
      //满足条件天数
      .filter(_.split("\t")(0).toInt>=20220101)
      .map(line => (line.split("\t")(6), line))
      .groupByKey()
      .filter {
        // A stock with 3 positive days and 2 zero-or-negative days passes because 3 > 2, while a 2
        // to 2 tie fails because the comparison is strict.
        case (gpName, lines) =>
          var yangTimes = 0
          var yinTimes = 0

          for (line <- lines) {
            //实体涨幅
            val zhangfu: Float = line.split("\t")(5).toFloat

            //统计阳线次数
            if (zhangfu > 0) {
              yangTimes += 1
            } else {
              // A zhangfu of exactly 0 is counted here as a yin day.
              yinTimes += 1
            }
          }

          yangTimes > yinTimes

      }
      .flatMap(_._2)

    // 将RDD数据映射到DataFrame的行
    val rowsRDD = totalRDD.map { line =>
      val arr = line.split("\t")
      // Fields 1 to 5 must parse as numbers, or the task fails when the write runs. The date stays
      // a string even though it was compared as an integer above.
      Row(arr(0), arr(1).toDouble, arr(2).toDouble, arr(3).toDouble, arr(4).toDouble, arr(5).toDouble, arr(6))
    }

    // 定义DataFrame的结构
    val schema = StructType(List(
      StructField("date", StringType),
      StructField("open", DoubleType),
      StructField("close", DoubleType),
      StructField("high", DoubleType),
      StructField("low", DoubleType),
      StructField("zhangfu", DoubleType),
      StructField("gpName", StringType)
    ))

    // 创建DataFrame
    val df = sqlContext.createDataFrame(rowsRDD, schema)

    // 数据库连接配置
    val prop = new Properties()
    prop.put("user", "root")
    prop.put("password", "<password>")
    // The Connector/J driver class must be on the classpath for the jdbc write.
    prop.put("driver", "com.mysql.cj.jdbc.Driver")

    // 将DataFrame保存到数据库
    df.write
      .jdbc("jdbc:mysql://localhost:3306/test", "gp", prop)
  }
}
