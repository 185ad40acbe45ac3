/*
 * Reads comma-separated air-quality lines from a text file, keeps rows with at least sixteen
 * fields, maps eleven of them into typed rows, and writes those to the MySQL table air over JDBC.
 * The RDD steps are lazy, so parsing happens only when the final write runs.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}
import org.apache.spark.sql.types.{DoubleType, StringType, StructField, StructType}
import org.apache.spark.sql.{Row, SQLContext}

import java.util.Properties

object save {
  def main(args: Array[String]): Unit = {
    val sc = new SparkContext(new SparkConf().setMaster("local").setAppName("SaveToDB"))
    val sqlContext = new SQLContext(sc)

    // The first argument, if given, is the input path; otherwise a fixed local path is used.
    val lineRDD = sc.textFile(args.lift(0).getOrElse("C:/Users/user/Desktop/first"))

    // 去掉第一行标题
    val dataRDD = lineRDD.filter(line => !line.startsWith("PM10采集值"))

    // 筛选出数据字段大于等于16的数据行
    val validRDD = dataRDD.filter(line => line.split(",").length >= 16)

    // 将RDD数据映射到DataFrame的行
    val rowsRDD = validRDD.map { line =>
      // split drops trailing empty fields, so a line whose last columns are blank counts fewer
      // than 16 and is filtered out.
      val arr = line.split(",")
      // Indices reach 15, which the length filter guarantees, and a non-numeric value in a Double
      // column throws NumberFormatException and fails the write.
      Row(arr(13), arr(12), arr(8), arr(10),
        arr(1).toDouble, arr(2).toDouble, arr(0).toDouble, arr(4).toDouble,
        arr(5).toDouble, arr(6).toDouble, arr(15).toDouble)
    }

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
    val df = sqlContext.createDataFrame(rowsRDD, schema)

    // 数据库连接配置
    val prop = new Properties()
    // With Spark's default save mode, the write fails if the table air already exists.
    prop.put("user", "root")
    prop.put("password", "<password>")
    prop.put("driver", "com.mysql.cj.jdbc.Driver")

    // 将DataFrame保存到数据库
    df.write
      .jdbc("jdbc:mysql://localhost:3306/test", "air", prop)
  }
}
