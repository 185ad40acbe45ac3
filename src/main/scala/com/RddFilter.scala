/*
 * Reads whitespace-separated lines and keeps those whose fourth field, parsed as an integer,
 * exceeds 5000. It rejoins the kept fields with single spaces and saves them as text to the
 * directory given in the second argument.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}

object RddFilter {
  def main(args: Array[String]): Unit = {
    //set spark
    val conf = new SparkConf().setMaster("local").setAppName("过滤案例")
    val sc = new SparkContext(conf)
    //导入数据
    val lineRDD = sc.textFile(args.lift(0).getOrElse("d:/data"))
    //切分
    val arrRDD = lineRDD.map(x => x.split("\\s+"))
    //过滤
    val filterRDD = arrRDD.filter(x => x(3).toInt > 5000)
    //转化字符串
    val resultlineRDD = filterRDD.map(x => x.mkString(" "))
    //保存结果
    resultlineRDD.saveAsTextFile(args.lift(1).getOrElse("d:/result1_001"))


  }

}
