/*
 * Loads whitespace-separated lines and keeps those whose third field, parsed as a float, is above
 * 5. It prints the rejoined lines, and with the local master they appear in the driver's console.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}

object RddFilterTest {
  def main(args: Array[String]): Unit = {
    val conf: SparkConf = new SparkConf().setMaster("local").setAppName("过滤收盘价大于5")
    val sc:SparkContext = new SparkContext(conf)
    //Rdd过滤思路:
    //1加载数据
    val lineRDD = sc.textFile(args.lift(0).getOrElse("C:\\Users\\user\\IdeaProjects\\spark_01\\out1.txt"))
    //将每行数据变成数组部分
    val arrRDD = lineRDD.map(x => x.split("\\s+"))
    //过滤收盘价
    val filterRDD = arrRDD.filter(x => x(2).toFloat > 5)
    //转化字符串
    val resultlineRDD = filterRDD.map(x => x.mkString(" "))
    //查看结果
    resultlineRDD.foreach(println)
  }
}
