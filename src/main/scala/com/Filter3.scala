/*
 * Prints whether the rows for one fixed name in the seventh field more often have the second
 * tab-separated field below the third than above it.
 */
package com

import org.apache.spark.{SparkConf, SparkContext}

object Filter3 {
  //强势股 ：阳线数量大于阴线数量 --- 一只股票
  def main(args: Array[String]): Unit = {
    val sc: SparkContext = new SparkContext(new SparkConf().setMaster("local").setAppName("阳线大于阴线"))
    val lineRDD = sc.textFile(args.lift(0).getOrElse("D:/data/out1.txt"))
    val arrRDD = lineRDD.map(_.split("\t"))

    //1.根据股票名称过滤这只股票
    val fRDD = arrRDD.filter(arr=>arr(6) == "全 聚 德")
    //2.求阳线数量
    val yang_RDD = fRDD.filter(arr=>arr(1).toFloat<arr(2).toFloat)
    //3.求阴线数量
    val yin_RDD = fRDD.filter(arr=>arr(1).toFloat>arr(2).toFloat)
    // Rows with equal fields count in neither RDD, and a tie prints the weak result.
    if(yang_RDD.count()>yin_RDD.count()){
      println("强势")
    } else{
      println("弱势")
    }




  }

}
