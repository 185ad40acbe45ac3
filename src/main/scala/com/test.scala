/*
 * Loads an already-cleaned air-quality text file into the air table over JDBC, without rewriting
 * any dates. Lines flow through one chain: drop the header, keep lines with at least 16 fields,
 * map fixed positions to Rows, and build a DataFrame. The DataFrame is then written, and the
 * session is stopped afterwards.
 */
package com

import org.apache.spark.sql.{SparkSession, Row}
import org.apache.spark.sql.types.{StructType, StructField, StringType, DoubleType}

import java.util.Properties

object test {
  def main(args: Array[String]): Unit = {
    // getOrCreate returns an already active session if there is one, instead of building a new
    // one.
    val spark = SparkSession.builder()
      .master("local")
      .appName("test")
      .getOrCreate()

    val sc = spark.sparkContext

    val lineRDD = sc.textFile(args.lift(0).getOrElse("C:/Users/user/Desktop/实时空气质量信息20240706清洗_2.txt"))

    // 去掉第一行标题
    val dataRDD = lineRDD.filter(line => !line.startsWith("PM10采集值"))

    // 筛选出数据字段大于等于16的数据行
    val filteredRDD = dataRDD.filter(line => line.split(",").length >= 16)

    // 将RDD数据映射到DataFrame的行
    val rowRDD = filteredRDD.map(line => {
      val arr = line.split(",")
      // Source column 0 goes to PM10 and columns 1 and 2 go to PM1 and PM25. Columns 13 and 12
      // become the station fields. Index 15 is always present because of the length filter above.
      Row(arr(13), arr(12), arr(8), arr(10), arr(1).toDouble, arr(2).toDouble, arr(0).toDouble, arr(4).toDouble, arr(5).toDouble, arr(6).toDouble, arr(15).toDouble)
    })

    // 定义DataFrame的结构
    val schema = StructType(List(
      StructField("站点编号", StringType),
      StructField("站点名称", StringType),
      StructField("date", StringType),
      StructField("timeid", StringType),
      StructField("PM1", DoubleType),
      StructField("PM25", DoubleType),
      StructField("PM10", DoubleType),
      StructField("CO", DoubleType),
      StructField("NO2", DoubleType),
      StructField("SO2", DoubleType),
      StructField("O3", DoubleType)
    ))

    // 创建DataFrame
    val df = spark.createDataFrame(rowRDD, schema)

    // 数据库连接配置
    val prop = new Properties()
    prop.put("user", "root")
    prop.put("password", "<password>")
    // The table write needs this driver class to be loadable at runtime.
    prop.put("driver", "com.mysql.cj.jdbc.Driver")

    // 将DataFrame保存到数据库
    df.write
      .jdbc("jdbc:mysql://localhost:3306/test", "air", prop)

    // 停止Spark会话
    spark.stop()
  }
}
